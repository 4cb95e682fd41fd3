package at.dradatro.server.comm.resources.data.sportsession.v2;

/**
 * A session as the server keeps it: its server id, start time, sport type and, once it is
 * deleted, the time of that.
 */
public class RunSessionDetails
{
    private Long id;
    private Long startTime;
    private Integer sportTypeId;
    private Long deletedAt;

    public Long getId()
    {
        return id;
    }

    public Long getStartTime()
    {
        return startTime;
    }

    public Integer getSportTypeId()
    {
        return sportTypeId;
    }

    public Long getDeletedAt()
    {
        return deletedAt;
    }
}
