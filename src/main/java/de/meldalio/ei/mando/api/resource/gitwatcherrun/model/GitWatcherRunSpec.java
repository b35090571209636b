/*
 * Holds the input of one git watcher run: a reference to a GitWatcher, plus uri, ref, commit,
 * time, message and email kept as plain strings. It is a mutable bean with only setters and
 * getters, so every field starts null and nothing is validated or parsed, and callers must handle
 * absent values themselves.
 */
package de.meldalio.ei.mando.api.resource.gitwatcherrun.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.ResourceSpec;
import de.meldalio.ei.mando.api.resource.gitwatcher.model.GitWatcherRef;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class GitWatcherRunSpec implements ResourceSpec
{

	/**
	 * Points at a GitWatcher by reference rather than embedding it; stays null until setGitWatcher
	 * is called.
	 */
	private GitWatcherRef gitWatcher;

	private String uri;
	private String ref;
	private String commit;
	/**
	 * Stored as an unparsed String, so this class enforces no date or time format.
	 */
	private String time;
	private String message;
	private String email;


	// #####################################################
	// ### SETTER
	// #####################################################


	public void setGitWatcher(GitWatcherRef gitWatcher)
	{
		this.gitWatcher = gitWatcher;
	}


	public void setUri(String uri)
	{
		this.uri = uri;
	}


	public void setRef(String ref)
	{
		this.ref = ref;
	}


	public void setCommit(String commit)
	{
		this.commit = commit;
	}


	public void setTime(String time)
	{
		this.time = time;
	}


	public void setMessage(String message)
	{
		this.message = message;
	}


	public void setEmail(String email)
	{
		this.email = email;
	}


	// #####################################################
	// ### GETTER
	// #####################################################


	public GitWatcherRef getGitWatcher()
	{
		return gitWatcher;
	}


	public String getUri()
	{
		return uri;
	}


	public String getRef()
	{
		return ref;
	}


	public String getCommit()
	{
		return commit;
	}


	public String getTime()
	{
		return time;
	}


	public String getMessage()
	{
		return message;
	}


	public String getEmail()
	{
		return email;
	}

}
