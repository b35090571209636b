/*
 * Holds the values a team mail is rendered from: the status, an optional button, the team name,
 * member lines, the environment name and a link. Team2MailTrafo fills it and renders it through
 * parseTemplate, inherited from AbstractMailTemplate.
 */
package de.meldalio.ei.organization.core.resource.team.trafo;

import de.meldalio.ei.foundation.utilities.mail.AbstractMailTemplate;

import java.util.ArrayList;
import java.util.List;

public class TeamMailTemplate extends AbstractMailTemplate
{
	/**
	 * Status and button start as null, while the text fields start empty and the member list
	 * starts as an empty list, so unset text stays blank rather than null.
	 */
	private Status status = null;
	private Button button = null;
	private String team = "";
	private List<String> teamMember = new ArrayList<>();
	private String environment = "";
	private String missionControlUrl = "";

	public TeamMailTemplate(Status status)
	{
		this.status = status;
	}

	public Status getStatus()
	{
		return status;
	}

	public Button getButton()
	{
		return button;
	}

	public String getTeam()
	{
		return team;
	}

	public List<String> getTeamMember()
	{
		return teamMember;
	}

	public String getEnvironment()
	{
		return environment;
	}

	public String getMissionControlUrl()
	{
		return missionControlUrl;
	}

	public void setStatus(final Status status)
	{
		this.status = status;
	}

	public void setButton(final Button button)
	{
		this.button = button;
	}

	public void setTeam(final String team)
	{
		this.team = team;
	}

	public void setTeamMember(final List<String> teamMember)
	{
		// The given list is stored as is, not copied.
		this.teamMember = teamMember;
	}

	public void setEnvironment(final String environment)
	{
		this.environment = environment;
	}

	public void setMissionControlUrl(final String missionControlUrl)
	{
		this.missionControlUrl = missionControlUrl;
	}

	/**
	 * Team2MailTrafo picks ONBOARDED for generation 1 and UPDATED otherwise, and puts the
	 * lowercase name in the subject.
	 */
	public enum Status
	{
		ONBOARDED, UPDATED
	}

	/**
	 * Button is an inner class, so each instance has to be created through an enclosing
	 * TeamMailTemplate.
	 */
	public class Button
	{
		private String labelText = "";
		private String link = "";

		public Button(String labelText, String link)
		{
			this.labelText = labelText;
			this.link = link;
		}

		public void setLabelText(final String labelText)
		{
			this.labelText = labelText;
		}

		public void setLink(final String link)
		{
			this.link = link;
		}

		public String getLabelText()
		{
			return labelText;
		}

		public String getLink()
		{
			return link;
		}
	}
}
