package app.drag;

/**
 * The Leg trainer's module.
 */
public class LegAppModule implements AppModule
{
}
