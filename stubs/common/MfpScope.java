package common;

/**
 * Stand-in for the MyFitnessPal SDK (not served): the data an authorization asks access to.
 */
public enum MfpScope
{
    Diary
}
