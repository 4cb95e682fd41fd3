/*
 * Response body carrying the Long server id of the uploaded session.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

/**
 * The uploaded session's server id.
 */
public class RunSessionUploadResponse
{
    private Long id;
}
