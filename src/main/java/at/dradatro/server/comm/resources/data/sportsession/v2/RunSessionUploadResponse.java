package at.dradatro.server.comm.resources.data.sportsession.v2;

/**
 * The uploaded session's server id and upload time.
 */
public class RunSessionUploadResponse
{
    private Long id;
    private Long uploadedAt;
}
