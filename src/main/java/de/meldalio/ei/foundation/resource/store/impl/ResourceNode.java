/*
 * Snapshot of one resource for a tree view. It copies the generation, creation time, states and
 * problem lists from a Resource, and more processing details from its status when there are any.
 * Child nodes are held in resources. calculateProcessingEndTime walks the children depth-first and
 * sets each node's end time to the latest child end or creation time, and its total elapsed time
 * to the span from its own creation to that end. A failure while copying is logged and added to
 * the node as an error instead of being thrown.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Problem;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStatus;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.utilities.TimeUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceNode extends GenericResourceRef
{
  private final static Logger log              = LoggerFactory.getLogger(ResourceNode.class);

  private long                generation;

  /**
   * Generation the status reports as processed; stays 0 when the status has none, so comparing it
   * with generation shows whether the latest change was handled.
   */
  private long                processedGeneration;

  private String              creationTime;

  private String              processingTime;

  private String              processingEndTime;

  private String              processingStateTime;

  private Resource.ProcessingState      processingState;

  private Resource.State      state;

  private long                elapsedTime;

  private long                totalElapsedTime;

  private List<ResourceNode>  resources    = new ArrayList<>();

  private List<Problem>       errors       = new ArrayList<Problem>();

  private List<Problem>       warnings     = new ArrayList<Problem>();

  private List<Problem>       infos        = new ArrayList<Problem>();

  public ResourceNode()
  {
  }

  public ResourceNode(Resource r)
  {
    try
    {
      with(r);
      this.generation = r.getGeneration();
      this.creationTime = r.getMetadata().getCreationTimestamp();
      this.processingState = r.getProcessingState();
      this.state = r.getState();

      var o = r.status();
      if (o instanceof ResourceStatus)
      {
        var rs = (ResourceStatus) o;
        this.processingTime = rs.getTime();
        // Replaces the default empty lists with the lists the status returns.
        this.errors = rs.getErrors();
        this.warnings = rs.getWarnings();
        this.infos = rs.getInfos();

        // A second lookup through ResourceUtil supplies the state time, the processed generation
        // and the elapsed time; these are skipped when it returns null.
        var rsi = ResourceUtil.getStatus(r);
        if (rsi != null)
        {
          this.processingStateTime = rsi.getProcessingStateTime();
          this.processedGeneration = rsi.getGeneration() != null ? rsi.getGeneration().longValue() : 0l;
          this.elapsedTime = rsi.getElapsedTime();
        }
      }
    }
    catch (Exception e)
    {
      log.error("can't initialize resource-node for '{}'", r, e);
      // Fields copied before the failure keep their values, and the failure appears as an error
      // problem in the node's own list.
      Problem p = new Problem().withCause(e);
      p.setMessage(Util.msg("can't initialize resource-node for #1", r));
      errors.add(p);
    }
  }

  /**
   * Example: created at 10:00:00Z, child A ends at 10:00:05Z, child B has no parseable end and was
   * created at 10:00:03Z. The running latest time moves to 10:00:05 and then stays there, so
   * processingEndTime is 10:00:05Z and totalElapsedTime is 5000 ms. With no children the end
   * equals the creation time and the total is 0.
   */
  public void calculateProcessingEndTime()
  {
    try
    {
      var startTime = parseCreationTime(creationTime);
      var time = startTime != null ? startTime : new Date(0l);
      for (var rn : resources)
      {
        // Children are computed first, so their processingEndTime is ready before it is read on
        // the next line.
        rn.calculateProcessingEndTime();
        var subTime = parseCreationTime(rn.processingEndTime);
        if (subTime == null)
          subTime = parseCreationTime(rn.creationTime);
        if (subTime != null && subTime.after(time))
          time = subTime;
      }

      processingEndTime = TimeUtil.createUtcTimestamp(time);
      var endTime = time.getTime();
      totalElapsedTime = endTime - startTime.getTime();
    }
    catch (Exception e)
    {
      log.error("can't calculate processing end time for '{}'", this, e);
    }
  }

  /**
   * Tries whole-second UTC timestamps first, then millisecond ones, and returns null when neither
   * format parses.
   */
  private Date parseCreationTime(String time)
  {
    try
    {
      return new Date(TimeUtil.parseTimestamp(time, "yyyy-MM-dd'T'HH:mm:ss'Z'"));
    }
    catch (Exception e)
    {
      try
      {
        return new Date(TimeUtil.parseTimestamp(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
      }
      catch (Exception x)
      {
        return null;
      }
    }
  }

  public long getGeneration()
  {
    return generation;
  }

  public long getProcessedGeneration()
  {
    return processedGeneration;
  }

  public String getCreationTime()
  {
    return creationTime;
  }

  public String getProcessingTime()
  {
    return processingTime;
  }

  public String getProcessingEndTime()
  {
    return processingEndTime;
  }

  public String getProcessingStateTime()
  {
    return processingStateTime;
  }

  public Resource.ProcessingState getProcessingState()
  {
    return processingState;
  }

  public Resource.State getState()
  {
    return state;
  }

  public long getElapsedTime()
  {
    return elapsedTime;
  }

  public long getTotalElapsedTime()
  {
    return totalElapsedTime;
  }

  public List<ResourceNode> getResources()
  {
    return resources;
  }

  public List<Problem> getErrors()
  {
    return errors;
  }

  public List<Problem> getWarnings()
  {
    return warnings;
  }

  public List<Problem> getInfos()
  {
    return infos;
  }

  public void setGeneration(final long generation)
  {
    this.generation = generation;
  }

  public void setProcessedGeneration(final long processedGeneration)
  {
    this.processedGeneration = processedGeneration;
  }

  public void setCreationTime(final String creationTime)
  {
    this.creationTime = creationTime;
  }

  public void setProcessingTime(final String processingTime)
  {
    this.processingTime = processingTime;
  }

  public void setProcessingEndTime(final String processingEndTime)
  {
    this.processingEndTime = processingEndTime;
  }

  public void setProcessingStateTime(final String processingStateTime)
  {
    this.processingStateTime = processingStateTime;
  }

  public void setProcessingState(final Resource.ProcessingState processingState)
  {
    this.processingState = processingState;
  }

  public void setState(final Resource.State state)
  {
    this.state = state;
  }

  public void setElapsedTime(final long elapsedTime)
  {
    this.elapsedTime = elapsedTime;
  }

  public void setTotalElapsedTime(final long totalElapsedTime)
  {
    this.totalElapsedTime = totalElapsedTime;
  }

  public void setResources(final List<ResourceNode> resources)
  {
    this.resources = resources;
  }

  public void setErrors(final List<Problem> errors)
  {
    this.errors = errors;
  }

  public void setWarnings(final List<Problem> warnings)
  {
    this.warnings = warnings;
  }

  public void setInfos(final List<Problem> infos)
  {
    this.infos = infos;
  }

}
