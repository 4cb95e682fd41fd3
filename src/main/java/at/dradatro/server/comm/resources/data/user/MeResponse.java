/*
 * Read-only bean: only getters are declared, and not for every field, so user cannot be read
 * through this class. Every field is a reference or a boxed value, so each getter may return null.
 * LoginV2Response hands one out through getMe.
 */
package at.dradatro.server.comm.resources.data.user;

/**
 * The signed-in user: the user's data, tracking id (uidt) and connected partner accounts.
 */
public class MeResponse
{
    private UserData user;
    private String uidt;
    private Boolean myFitnessPalConnected;
    private Boolean docomoConnected;
    private String docomoId;
    private Integer docomoContractStatus;

    public String getUidt()
    {
        return uidt;
    }

    public Boolean getMyFitnessPalConnected()
    {
        return myFitnessPalConnected;
    }

    public Boolean getDocomoConnected()
    {
        return docomoConnected;
    }

    public String getDocomoId()
    {
        return docomoId;
    }

    public Integer getDocomoContractStatus()
    {
        return docomoContractStatus;
    }
}
