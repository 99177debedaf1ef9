package app.auth;

public class RegisterPresenter extends BaseFragmentPresenterGeneric<RegisterFragment> {
    /**
     * Only ever set to true. It lives as long as this presenter does.
     */
    private boolean permissionGranted = false;

    /**
     * True only when the channel is TOKEN and the pin type is "EPS". Both values come from
     * getViewBinder().getCurrentSession(), the object getSessionConfig returns.
     */
    boolean isEpsToken(){
        return getSessionConfig().getTokenPolicy().channelType.equals(ChannelType.TOKEN) &&
                getViewBinder().getCurrentSession().getTokenPolicy().pinType.equals("EPS");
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
