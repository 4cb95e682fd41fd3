/*
 * Bean with plain getters and setters and no logic. The exercise list is stored as given, so the
 * caller and this object share it. ContentValuesAndCursorHelper builds one per session with an
 * empty list and appends each later exercise row of that session through getExercises. When it
 * saves a server session, it reads the totals and flags back out.
 */
package at.dradatro.server.comm.resources.data.sportsession;

import java.util.List;

/**
 * The workout part of a session: its plan day (none for a custom workout), the exercises done and
 * the workout's totals and flags.
 */
public class WorkoutData
{
    /**
     * Left null for a custom workout; the helper sets it only when the row has a plan key.
     */
    private TrainingPlanData trainingPlan;
    private List<ExerciseData> exercises;
    private Integer totalRepetitions;
    private Boolean completed;
    private Boolean extramileComplete;
    private Boolean hrAvailable;

    public TrainingPlanData getTrainingPlan()
    {
        return trainingPlan;
    }

    public void setTrainingPlan(TrainingPlanData trainingPlan)
    {
        this.trainingPlan = trainingPlan;
    }

    public List<ExerciseData> getExercises()
    {
        return exercises;
    }

    public void setExercises(List<ExerciseData> exercises)
    {
        this.exercises = exercises;
    }

    public Integer getTotalRepetitions()
    {
        return totalRepetitions;
    }

    public void setTotalRepetitions(Integer totalRepetitions)
    {
        this.totalRepetitions = totalRepetitions;
    }

    public Boolean getCompleted()
    {
        return completed;
    }

    public void setCompleted(Boolean completed)
    {
        this.completed = completed;
    }

    public Boolean getExtramileComplete()
    {
        return extramileComplete;
    }

    public void setExtramileComplete(Boolean extramileComplete)
    {
        this.extramileComplete = extramileComplete;
    }

    public Boolean getHrAvailable()
    {
        return hrAvailable;
    }

    public void setHrAvailable(Boolean hrAvailable)
    {
        this.hrAvailable = hrAvailable;
    }
}
