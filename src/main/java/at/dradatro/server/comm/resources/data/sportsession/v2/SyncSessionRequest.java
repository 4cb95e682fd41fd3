package at.dradatro.server.comm.resources.data.sportsession.v2;

/**
 * Asks for the signed-in user's sessions.
 */
public class SyncSessionRequest
{
}
