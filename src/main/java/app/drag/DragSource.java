/*
 * Target callbacks: the overlay calls onPress on entering, onCancel on leaving and onRelease on
 * lifting over it.
 */
package app.drag;

public interface DragSource extends DragDropListener
{
    void onPress();
    void onRelease();
    void onCancel();
}
