/*
 * Bean with getters for id, gender and birthday only; email and avatarUrl have none, and no
 * setters exist.
 */
package at.dradatro.server.comm.resources.data.user;

/**
 * A user's data.
 */
public class UserData
{
    private Long id;
    private String email;
    private String gender;
    private Long birthday;
    private String avatarUrl;

    public Long getId()
    {
        return id;
    }

    public String getGender()
    {
        return gender;
    }

    public Long getBirthday()
    {
        return birthday;
    }
}
