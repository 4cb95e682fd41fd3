/*
 * Bean of boxed fields with a getter and setter each, so any field may be null.
 * ContentValuesAndCursorHelper builds one per session from cursor rows and takes the sport type
 * from the app configuration rather than from the row. RunSessionDetails inherits every field for
 * sessions coming back from the server. No id is carried here; the server id comes back in the
 * upload response.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

/**
 * A session as it is uploaded: sport type, times, duration and pause (ms), calories, average
 * pulse, feeling, note and the workout.
 */
public class RunSessionUploadRequest
{
    private Integer sportTypeId;
    private Long startTime;
    private Long endTime;
    private Long duration;
    /**
     * The helper maps this value to the pauseInMillis column in both directions.
     */
    private Long pause;
    private Integer calories;
    private Integer pulseAvg;
    private Integer feeling;
    private String note;
    /**
     * When saving a server session, the helper reads getExtData().getWorkout() without null
     * checks, so details lacking it fail there.
     */
    private ExtData extData;

    public Integer getSportTypeId()
    {
        return sportTypeId;
    }

    public void setSportTypeId(Integer sportTypeId)
    {
        this.sportTypeId = sportTypeId;
    }

    public Long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Long startTime)
    {
        this.startTime = startTime;
    }

    public Long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(Long endTime)
    {
        this.endTime = endTime;
    }

    public Long getDuration()
    {
        return duration;
    }

    public void setDuration(Long duration)
    {
        this.duration = duration;
    }

    public Long getPause()
    {
        return pause;
    }

    public void setPause(Long pause)
    {
        this.pause = pause;
    }

    public Integer getCalories()
    {
        return calories;
    }

    public void setCalories(Integer calories)
    {
        this.calories = calories;
    }

    public Integer getPulseAvg()
    {
        return pulseAvg;
    }

    public void setPulseAvg(Integer pulseAvg)
    {
        this.pulseAvg = pulseAvg;
    }

    public Integer getFeeling()
    {
        return feeling;
    }

    public void setFeeling(Integer feeling)
    {
        this.feeling = feeling;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public ExtData getExtData()
    {
        return extData;
    }

    public void setExtData(ExtData extData)
    {
        this.extData = extData;
    }
}
