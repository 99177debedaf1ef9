package app.auth;

public class RegisterPresenter extends BaseFragmentPresenterGeneric<RegisterFragment> {
    /**
     * Only ever set to true. It lives as long as this presenter does.
     */
    private boolean permissionGranted = false;

    /**
     * True only when the channel is TOKEN and the provisioning service is "EPS". Both values come from
     * getViewBinder().getCurrentSession(), the object getSessionConfig returns.
     */
    boolean isEpsToken(){
        return getSessionConfig().getPinPolicy().channelType.equals(ChannelType.TOKEN) &&
                getViewBinder().getCurrentSession().getPinPolicy().name.equals("EPS");
    }

    public TokenConfig getSessionConfig(){
        return getViewBinder().getCurrentSession();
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
