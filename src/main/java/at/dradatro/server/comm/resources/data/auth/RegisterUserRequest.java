/*
 * Request body bundling a UserData object with a password that sits beside it, not inside it.
 */
package at.dradatro.server.comm.resources.data.auth;

import at.dradatro.server.comm.resources.data.user.UserData;

/**
 * A new user: the user's data and password.
 */
public class RegisterUserRequest
{
    private UserData userData;
    private String password;
}
