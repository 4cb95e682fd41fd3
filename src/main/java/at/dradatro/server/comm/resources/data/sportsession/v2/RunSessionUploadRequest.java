package at.dradatro.server.comm.resources.data.sportsession.v2;

/**
 * A finished session to upload.
 */
public class RunSessionUploadRequest
{
    private Long startTime;
    private Integer sportTypeId;
}
