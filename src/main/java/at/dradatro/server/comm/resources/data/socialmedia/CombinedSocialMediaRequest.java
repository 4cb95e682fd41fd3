package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * A post to the user's social media networks.
 */
public class CombinedSocialMediaRequest
{
}
