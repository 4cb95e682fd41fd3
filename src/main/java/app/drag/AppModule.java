package app.drag;

/**
 * The app's module: what ThreeDApplication creates once at its start and keeps.
 */
public interface AppModule
{
}
