/*
 * Wrapper bean around one WorkoutData. The helper creates one per session, and it reads the
 * workout out of it when saving a server session.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

import at.dradatro.server.comm.resources.data.sportsession.WorkoutData;

/**
 * The app's own part of a run session: the workout.
 */
public class ExtData
{
    private WorkoutData workout;

    public WorkoutData getWorkout()
    {
        return workout;
    }

    public void setWorkout(WorkoutData workout)
    {
        this.workout = workout;
    }
}
