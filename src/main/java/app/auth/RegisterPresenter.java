package app.auth;

public class RegisterPresenter extends BasePresenter<RegisterFragment> {
    /**
     * Only ever set to true. It lives as long as this presenter does.
     */
    private boolean permissionGranted = false;

    /**
     * True only when the channel is TOKEN and the pin type is "EPS". Both values come from
     * getHost().getTokenConfig(), the object getSessionConfig returns.
     */
    boolean isEpsToken(){
        return getSessionConfig().getTokenPolicy().channelType.equals(ChannelType.TOKEN) &&
                getHost().getTokenConfig().getTokenPolicy().pinType.equals("EPS");
    }

    public TokenConfig getSessionConfig(){
        return getHost().getTokenConfig();
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public void setPermissionGranted() {
        this.permissionGranted = true;
    }

    public void register(String regcode, String userid) {
        ((DialogListener) getParent()).onCredentials(regcode, userid);
    }

    public void refreshView(){
        if(isViewAttached()) {
            getView().setupFullscreenWindow();
        }
    }

}
