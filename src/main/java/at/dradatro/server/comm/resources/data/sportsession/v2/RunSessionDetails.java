/*
 * Extends the upload fields with the server id and the deletion time, both boxed and so possibly
 * null. The helper stores getId() as a row's server session id.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

/**
 * A session as the server lists it: the uploaded session with its server id, and when it was
 * deleted (ms; none or 0 while it stands).
 */
public class RunSessionDetails extends RunSessionUploadRequest
{
    private Long id;
    private Long deletedAt;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Long getDeletedAt()
    {
        return deletedAt;
    }

    public void setDeletedAt(Long deletedAt)
    {
        this.deletedAt = deletedAt;
    }
}
