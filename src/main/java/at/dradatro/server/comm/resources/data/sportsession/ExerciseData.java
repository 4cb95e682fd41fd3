/*
 * Plain bean with a getter and setter per field; all three fields are boxed, so any of them may be
 * null. ContentValuesAndCursorHelper fills one from each exercise row of a cursor, and it turns
 * one back into a row keyed by the workout session's table id.
 */
package at.dradatro.server.comm.resources.data.sportsession;

/**
 * One exercise done in a workout session: the exercise's number, the repetitions and when (ms).
 */
public class ExerciseData
{
    private Integer exerciseId;
    private Integer repetitions;
    private Long timestamp;

    public Integer getExerciseId()
    {
        return exerciseId;
    }

    public void setExerciseId(Integer exerciseId)
    {
        this.exerciseId = exerciseId;
    }

    public Integer getRepetitions()
    {
        return repetitions;
    }

    public void setRepetitions(Integer repetitions)
    {
        this.repetitions = repetitions;
    }

    public Long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Long timestamp)
    {
        this.timestamp = timestamp;
    }
}
