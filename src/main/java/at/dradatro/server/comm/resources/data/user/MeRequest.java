package at.dradatro.server.comm.resources.data.user;

/**
 * Asks for the signed-in user.
 */
public class MeRequest
{
}
