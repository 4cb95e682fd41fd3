/*
 * An adapter for a draggable strip of training sets followed by one add item. Positions below
 * sets.size() show a set's exercise name and image, its sets × repetitions text, and a separate
 * pause view from getPauseView; the position after them is the add item, which is also registered
 * as a drag target. Selection is one TrainingSet plus which of its three parts is highlighted,
 * held in selectedSet, selectionType and selectedView. The select methods update it through views
 * cached in viewCache by the set's hashCode, and getView and getPauseView reapply it when rows are
 * bound again. Clicks are routed to listener by view id, and moves and removals edit sets in
 * place.
 */
package app.drag;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradatro.android.sixpack.data.trainingplan.Exercise;
import com.dradatro.android.sixpack.data.trainingplan.TrainingSet;

import java.util.List;

public final class TrainingSetAdapter extends DragItemAdapter implements View.OnClickListener {

    private final String pauseFormat;
    /**
     * A format with two arguments: the set count, then the repetitions.
     */
    final String repetitionsFormat;
    private final LayoutInflater inflater;
    public SetEditorListener listener;
    /**
     * Looked up by a set's hashCode, the same value getItemId returns; it also supplies the
     * position of the item being dragged.
     */
    public final DragAdapterGroup viewCache;

    /**
     * null is treated as an empty list, so only the add item is shown.
     */
    public List<TrainingSet> sets;

    public TrainingSet selectedSet;
    SelectionType selectionType;
    /**
     * The one view currently marked selected; each path that highlights a view first clears this
     * one.
     */
    public View selectedView;
    public View addView;
    /**
     * A copy made when a set is dropped on the add item; the next onItemMoved consumes it.
     */
    public TrainingSet draggedSet;

    private final DragOverlayLayout overlay;

    public TrainingSetAdapter(DragOverlayLayout dragOverlayLayout, DragAdapterGroup dragAdapterGroup) {
        inflater = LayoutInflater.from(dragOverlayLayout.getContext());
        repetitionsFormat = dragOverlayLayout.getContext().getString(com.dradatro.android.legtrainer.lite.R.string.exercise_set_times_repition);
        pauseFormat = dragOverlayLayout.getContext().getString(com.dradatro.android.legtrainer.lite.R.string.exercise_set_pause);
        viewCache = dragAdapterGroup;
        overlay = dragOverlayLayout;
    }

    @Override
    public final int getCount() {
        if (sets == null) {
            // Example: with null sets the count is 1, and with 3 sets it is 4, where position 3 is
            // the add item.
            return 1;
        }
        return sets.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        if (sets == null || position == sets.size()) {
            // A boxed -1 stands for the add item, not a TrainingSet, so callers must check the
            // type.
            return -1;
        }
        return sets.get(position);
    }

    @Override
    public final long getItemId(int position) {
        if (sets == null || position == sets.size()) {
            return -1L;
        }
        // The id is the set's hashCode, the same key the select methods use with viewCache.
        return sets.get(position).hashCode();
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        if (sets == null || position == sets.size()) {
            // Type 0 is the add item and type 1 a set row, so a recycled view passed back always
            // has the matching layout.
            return 0;
        }
        return 1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (sets == null || position == sets.size()) {
            if (view == null) {
                view = inflater.inflate(com.dradatro.android.legtrainer.lite.R.layout.fragment_editor_item_add, parent, false);
                ImageButton btn = (ImageButton) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.new_workout_item_add);
                btn.setOnClickListener(this);
                btn.setColorFilter(inflater.getContext().getResources().getColor(com.dradatro.android.voicefeedback.R.color.primary), PorterDuff.Mode.MULTIPLY);

                // Registered only when the view is inflated, so a recycled add view is not added
                // to the targets again.
                overlay.targets.add(new DragTarget(view, new ScaleFeedback(view, btn)));
            }
            // Points at the add view most recently returned, whether it was new or recycled.
            addView = view;
            return view;
        }
        TrainingSet trainingSet = sets.get(position);

        SetViewHolder viewholder;
        if (view == null) {
            view = inflater.inflate(com.dradatro.android.legtrainer.lite.R.layout.fragment_editor_item_exercise, parent, false);
            viewholder = new SetViewHolder();
            view.setTag(viewholder);
            viewholder.exerciseText = (TextView) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.new_workout_item_exercise_text);
            viewholder.repetitionsText = (TextView) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.new_workout_item_exercise_repetitions);
            viewholder.exerciseImage = (ImageView) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.new_workout_item_exercise_image);
            viewholder.exerciseOverlay = (FrameLayout) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.new_workout_item_exercise_image_overlay);
            viewholder.repetitionsOverlay = (FrameLayout) view.findViewById(com.dradatro.android.legtrainer.lite.R.id.new_workout_item_exercise_repetitions_overlay);
            viewholder.repetitionsOverlay.setOnClickListener(this);
            viewholder.exerciseOverlay.setOnClickListener(this);
        } else {
            viewholder = (SetViewHolder) view.getTag();
        }

        Context context = view.getContext();
        viewholder.exerciseOverlay.setTag(trainingSet);
        viewholder.repetitionsOverlay.setTag(trainingSet);

        Exercise exercise = trainingSet.getExercise();
        if (exercise != null) {
            viewholder.exerciseText.setText(exercise.getName());
            // The image URL is built from the exercise id, and Glide loads it into the image view
            // asynchronously.
            Glide.with(context).load(ExerciseImages.urlFor(exercise.getId())).into(viewholder.exerciseImage);
        } else {
            viewholder.exerciseText.setText(com.dradatro.android.legtrainer.lite.R.string.select_exercise);
            // A set without an exercise shows placeholder text and a placeholder image.
            viewholder.exerciseImage.setImageResource(com.dradatro.android.legtrainer.lite.R.drawable.new_exercise);
        }

        int sets = trainingSet.getSets();
        int repetitions = trainingSet.getRepetitions();
        // A count of 0 is shown as "?": 3 sets with 0 repetitions pass 3 and "?" to the format.
        viewholder.repetitionsText.setText(String.format(repetitionsFormat, sets == 0 ? "?" : sets, repetitions == 0 ? "?" : repetitions));

        // Sets are compared by reference. A reused row's own highlight and the previous highlight
        // are cleared first, so at most one view is selected, and only the selected set's.
        viewholder.repetitionsOverlay.setSelected(false);
        viewholder.exerciseOverlay.setSelected(false);
        // selectionType is always set before selectedSet in the select methods, so it is non-null
        // here. A PAUSE selection falls through to default, because getPauseView applies that
        // highlight.
        if (selectedSet == trainingSet) {
            switch (selectionType) {
                case REPETITIONS:
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = viewholder.repetitionsOverlay;
                    selectedView.setSelected(true);
                    break;
                case EXERCISE:
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = viewholder.exerciseOverlay;
                    selectedView.setSelected(true);
                default:
                    break;
            }
        }

        return view;
    }

    @Override
    public final View getPauseView(int position, View view) {
        if (sets == null || position == sets.size()) {
            return null;
        }

        TrainingSet trainingSet = sets.get(position);
        if (view == null) {
            view = inflater.inflate(com.dradatro.android.legtrainer.lite.R.layout.fragment_editor_item_pause, null, false);
            view.setOnClickListener(this);
            view.setAlpha(0);
            view.animate().alpha(1);
        }

        TextView textview = (TextView) view;
        // The pause is stored in milliseconds and shown in whole seconds: 45000 is shown as 45.
        textview.setText(String.format(pauseFormat, trainingSet.getPause() / 1000));
        // onClick passes this set on only if the inflated view's id is
        // new_workout_item_pause_time.
        textview.setTag(trainingSet);
        // A reused pause view keeps no highlight of the set it showed before.
        view.setSelected(false);
        if (selectedSet == trainingSet && selectionType == SelectionType.PAUSE) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = view;
            selectedView.setSelected(true);
        }

        return view;
    }

    @Override
    public final DragOverlayLayout getOverlayLayout() {
        return overlay;
    }

    @Override
    public final boolean canMove(int index) {
        // The add item, and any index at or beyond it, cannot be dragged.
        return sets != null && index < sets.size();
    }

    @Override
    public final void onItemMoved(int oldIndex, int newIndex) {
        // The target index is computed before the removal, while the list still has its full size.
        // Example with 4 sets, moving index 0 to 4: min(4, 3) gives 3, removing index 0 leaves 3
        // sets, and adding at 3 appends, so the set lands last.
        sets.add(Math.max(0, Math.min(newIndex, sets.size() - 1)), sets.remove(oldIndex));

        // After a drop on the add item, the copy goes back at the old index, so the original moves
        // and a duplicate stays behind. Only this path calls notifyDataSetChanged.
        if (draggedSet != null) {
            sets.add(oldIndex, draggedSet);
            // Cleared so that each drop on the add item gives at most one duplicate.
            draggedSet = null;

            notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemRemoved(int index) {
        // The index must be a set position below sets.size(); the add item cannot be removed.
        sets.remove(index);
    }

    /**
     * The selection is recorded even if the row is off screen, and getView highlights it when the
     * row is bound. The cached view's tag must be a SetViewHolder.
     */
    public final void selectRepetitions(TrainingSet trainingSet) {
        selectionType = SelectionType.REPETITIONS;
        selectedSet = trainingSet;
        View view = viewCache.getPrimaryView(trainingSet.hashCode());
        if (view != null) {
            SetViewHolder viewholder = (SetViewHolder) view.getTag();
            if (viewholder != null) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedView = viewholder.repetitionsOverlay;
                selectedView.setSelected(true);
            }
        }
    }

    public final void selectPause(TrainingSet trainingSet) {
        View view;
        selectionType = SelectionType.PAUSE;
        selectedSet = trainingSet;
        // The secondary view is the pause TextView itself, which has no holder, so it is
        // highlighted directly.
        view = viewCache.getSecondaryView(trainingSet.hashCode());
        if (view != null) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = view;
            selectedView.setSelected(true);
        }
    }

    public final void selectExercise(TrainingSet trainingSet) {
        View view;
        selectionType = SelectionType.EXERCISE;
        selectedSet = trainingSet;
        // Works like selectRepetitions but highlights the exercise overlay.
        view = viewCache.getPrimaryView(trainingSet.hashCode());
        if (view != null) {
            SetViewHolder viewholder = (SetViewHolder) view.getTag();
            if (viewholder != null) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedView = viewholder.exerciseOverlay;
                selectedView.setSelected(true);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            // The ids are the add button, the two overlays of a set row and the pause view. Each
            // view's tag is set in getView or getPauseView; the add button has none and needs
            // none.
            switch (view.getId()) {
                case com.dradatro.android.legtrainer.lite.R.id.new_workout_item_add:
                    listener.onAddClick();
                    break;
                case com.dradatro.android.legtrainer.lite.R.id.new_workout_item_exercise_image_overlay:
                    listener.onExerciseClick((TrainingSet) view.getTag());
                    break;
                case com.dradatro.android.legtrainer.lite.R.id.new_workout_item_exercise_repetitions_overlay:
                    listener.onRepetitionsClick((TrainingSet) view.getTag());
                    break;
                case com.dradatro.android.legtrainer.lite.R.id.new_workout_item_pause_time:
                    listener.onPauseClick((TrainingSet) view.getTag());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final int getVerticalOffset(View primary, View secondary) {
        // Offset that centres the secondary view on the exercise image: an image 120 px high and a
        // pause view 40 px high give (120 − 40) / 2 = 40. Odd differences round toward zero.
        return (((SetViewHolder) primary.getTag()).exerciseImage.getMeasuredHeight() - secondary.getMeasuredHeight()) / 2;
    }

    enum SelectionType {
        REPETITIONS, PAUSE, EXERCISE;
    }

    /**
     * Reached through the tag of a set row view, both in getView and in the select methods.
     */
    final class SetViewHolder {
        public FrameLayout repetitionsOverlay;
        public FrameLayout exerciseOverlay;
        TextView exerciseText;
        TextView repetitionsText;
        ImageView exerciseImage;
    }

    /**
     * Implemented by the screen that owns this strip; every callback except onAddClick receives
     * the set the clicked view belongs to.
     */
    public interface SetEditorListener {
        void onPauseClick(TrainingSet trainingSet);

        void onExerciseClick(TrainingSet trainingSet);

        void onAddClick();

        void onRepetitionsClick(TrainingSet trainingSet);
    }

    /**
     * Press feedback for the add target. A press shrinks it to 0.8; a long press restores full
     * size and shows it pressed; a release restores full size and copies the dropped set; a cancel
     * (the drag leaving it) restores full size; the end of a drag leaves it as it is.
     */
    final class ScaleFeedback implements DragSource {
        private final View scaledView;
        private final View pressedButton;

        public ScaleFeedback(View view, View btn) {
            scaledView = view;
            pressedButton = btn;
        }

        @Override
        public final void onPress() {
            // Only the add view scales; the button's pressed state is set separately in the other
            // callbacks.
            scaledView.animate().scaleX(0.8F).scaleY(0.8F);
        }

        @Override
        public final void onRelease() {
            scaledView.animate().scaleX(1.0F).scaleY(1.0F);
            pressedButton.setPressed(false);
            // Release is where the drag ends on this target, so the dragged set is copied here.
            onDragStart();
        }

        public final void onLongPress() {
            scaledView.animate().scaleX(1.0F).scaleY(1.0F);
            // Here the view returns to full size and the button is shown pressed.
            pressedButton.setPressed(true);
        }

        @Override
        public final void onCancel() {
            scaledView.animate().scaleX(1.0F).scaleY(1.0F);
            pressedButton.setPressed(false);
        }

        @Override
        public final void onDragStarted() {
        }

        @Override
        public final void onDragEnded() {
        }

        public final void onDragStart() {
            // Takes the index of the item under drag from viewCache, so sets must be non-null and
            // that index valid. The copy waits in draggedSet for onItemMoved.
            int index = viewCache.dragItem.position;
            draggedSet = sets.get(index).copy();
        }
    }
}
