package requests;

/** Stand-in for the ads SDK's load request for one ad unit. */
public final class AdRequest {
    public final String unitId;

    public AdRequest(String unitId) {
        this.unitId = unitId;
    }
}
