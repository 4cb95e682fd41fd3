/*
 * Callbacks a drag gives when a reorder drag begins and when it ends.
 */
package app.drag;

public interface DragDropListener
{
    void onDragStarted();
    void onDragEnded();
}
