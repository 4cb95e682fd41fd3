/*
 * Bean with a getter and setter per field. Only key is an object and may be null; level and
 * levelDay are ints and default to 0. ContentValuesAndCursorHelper sets all three from a row's
 * planKey, level and day columns, and only when planKey is present.
 */
package at.dradatro.server.comm.resources.data.sportsession;

/**
 * The plan day a workout session was done for: the plan's key, its level and the day in the level.
 * A custom workout has no plan key.
 */
public class TrainingPlanData
{
    private String key;
    private int level;
    private int levelDay;

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getLevelDay()
    {
        return levelDay;
    }

    public void setLevelDay(int levelDay)
    {
        this.levelDay = levelDay;
    }
}
