/*
 * Response body holding the list of session details; no accessors are declared.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

import java.util.List;

/**
 * The user's sessions kept by the server.
 */
public class SyncSessionResponse
{
    private List<RunSessionDetails> sessions;
}
