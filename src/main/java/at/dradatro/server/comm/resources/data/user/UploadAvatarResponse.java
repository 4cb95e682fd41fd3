/*
 * Response body holding the avatar location string; no accessors are declared.
 */
package at.dradatro.server.comm.resources.data.user;

/**
 * Where the uploaded avatar is found.
 */
public class UploadAvatarResponse
{
    private String avatarUrl;
}
