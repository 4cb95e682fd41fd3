/*
 * Shared holder for the three editor fragments; SetEditorPager null-checks each one before using
 * it.
 */
package app.drag;

public final class PagerFragments {
    public RepetitionsFragment repetitionsFragment;
    public ExerciseFragment exerciseFragment;
    public PauseFragment pauseFragment;
}
