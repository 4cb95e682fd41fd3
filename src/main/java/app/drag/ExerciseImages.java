/*
 * Returns the same bundled asset address for every exercise id.
 */
package app.drag;

/**
 * Where an exercise's picture is loaded from: every exercise shows the placeholder picture that
 * ships in the app's assets.
 */
public final class ExerciseImages
{
    private ExerciseImages() {
    }

    public static String urlFor(int exerciseId) {
        return "file:///android_asset/exercise.png";
    }
}
