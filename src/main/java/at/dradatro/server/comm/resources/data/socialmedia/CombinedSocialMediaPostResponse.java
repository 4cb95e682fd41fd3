package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * The result of a social media post.
 */
public class CombinedSocialMediaPostResponse
{
}
