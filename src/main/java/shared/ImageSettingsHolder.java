/*
 * Cannot be instantiated; its public static field stays null until some caller assigns it.
 */
package shared;

/**
 * Holds the shared ImageSettings; its users create it on first use.
 */
public final class ImageSettingsHolder
{
    public static ImageSettings instance;

    private ImageSettingsHolder()
    {
    }
}
