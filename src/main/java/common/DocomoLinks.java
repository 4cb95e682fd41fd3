/*
 * Holds one mutable static URL, and the private constructor prevents instances.
 */
package common;

/**
 * docomo's web pages the app links to.
 */
public final class DocomoLinks
{
    /** docomo's support page (a setting: a test or build may point it elsewhere). */
    public static String supportUrl = "https://www.nttdocomo.co.jp/support/";

    private DocomoLinks()
    {
    }
}
