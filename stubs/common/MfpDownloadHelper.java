package common;

/**
 * Stand-in for the MyFitnessPal SDK (not served): its store-page helper. The partner screen opens
 * the store page itself, so nothing of it is called.
 */
public class MfpDownloadHelper
{
}
