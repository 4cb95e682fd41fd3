package common;

/**
 * Stand-in for the MyFitnessPal SDK (not served): what the authorization answers with.
 */
public enum MfpResponseType
{
    Token
}
