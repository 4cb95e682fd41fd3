package at.dradatro.server.comm.resources.data.user;

/**
 * A user's data.
 */
public class UserData
{
    private Long id;
    private String email;
    private String firstName;
    private String lastName;
    private String gender;
    private Long birthday;
    private Integer countryId;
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
