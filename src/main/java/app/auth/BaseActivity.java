package app.auth;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import java.util.List;
import java.util.Map;

/**
 * Base activity hosting a presenter, a fragment stack and dialogs.
 * <br><br>
 * An abstract method {@link BaseActivity#createFragment} supplies the initial content fragment.
 */
public abstract class BaseActivity
  <PresenterType extends BaseActivityPresenter>
    extends PresenterActivity<PresenterType>{

  private FragmentStack fragmentRouter;
  private ActivityResultHolder messageHelper;
  private StarterNavigator navigationHelper;
  private boolean restoring;
  DialogFactory dialogFactory;
  AlertDialog dialog;

  /**
   * Shall be overridden in the descendants to supply the initial content fragment.
   * @return the fragment, or null
   */
  public abstract Fragment createFragment();

  protected abstract int getLayoutId();

  public abstract void setContentLayout(int contentLayout);

  private final BroadcastReceiver updateReceiver
      = new PresenterIntentReceiver(this);

  /**
   * When isReady() is false, super gets null so no saved state is restored, and receiver, router
   * and presenter setup are all skipped.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    if ( !isReady() ) {
      super.onCreate(null);
      return;
    }

    /* Register the receiver for token updates and push notifications. */
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(updateReceiver,
        new IntentFilter("com.example.auth.Action.UPDATE_FIREBASE_TOKEN"));
    // The same receiver is registered under both actions; onDestroy removes it with a single
    // unregister call.
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(updateReceiver,
        new IntentFilter("com.welrotec.emt.Action.PUSH_NOTIFICATION"));
    // The router must exist before initialize, which may place the first fragment through it.
    fragmentRouter = new FragmentStack(fragmentManager(),
      R.id.fragment_container_id);
    super.onCreate(savedInstanceState);
    initialize(savedInstanceState);
  }
    
  @Override
  protected void onResume() {
    super.onResume();
    final Intent intent = getIntent();

    if ( null != intent ) {
      /* Pass notification clicks and token updates to the presenter. */
      if (intent.hasExtra("CLICK_ACTION")) {
        // APP_WAS_OFF is true here and false in onNewIntent, so the presenter can tell a launch
        // from a click while running. The click extra is then dropped from the activity's intent
        // so later resumes do not hand the same click over again.
        intent.putExtra("APP_WAS_OFF", true);
        getPresenter().onNewIntent(intent);
        final Intent consumed = new Intent(intent);
        consumed.removeExtra("CLICK_ACTION");
        setIntent(consumed);
      } else if (intent.hasExtra("firebase_token")) {
        getPresenter().onNewIntent(intent);
      }
    }
    afterResume();
  }

  /**
   * Called at the end of {@link #onResume()}; descendants may override it.
   */
  public void afterResume(){

  }

  /**
   * Sets up the presenter, the helpers and the initial content fragment.
   * @param savedBundle
   * @return true if the activity is restoring, false otherwise
   */
  protected boolean initialize(Bundle savedBundle){
    // While restoring, the helpers, presenter links and dialogFactory stay unset; onDestroy skips
    // releaseHelpers to match.
    if(isRestoring()){
      return true;
    }

    // The parent is linked from the intent's presenter id before the intent itself is handed to
    // the presenter.
    restorePresenterFromIntent();
    initHelpers();
    getPresenter().initFromIntent(getIntent());

    // Only on a fresh start; after recreation the FragmentManager restores the fragments itself.
    if ( null == savedBundle  ) {
      /**
       * Inserts a content fragment provided by the {@link BaseActivity} descendants 
       * {@link BaseActivity#createFragment()}.
       */
      if(null != createFragment()) {
        // createFragment runs twice, so it must return a usable fragment on each call; the first
        // result is discarded.
        fragmentRouter.replace(createFragment());
      }
    }
    
    // showDialog needs this factory, so dialogs cannot be shown before it exists.
    dialogFactory = new DialogFactory();

    /**
     * Sets activity as a view for a presenter to 
     * get access to the host activity's content. The presenter's first state runs from here, after
     * the initial content fragment, so the screen it shows replaces that fragment.
     */
    getPresenter().attachActivity(this);
    return false;
  }

  public final boolean isRestoring() {
    return restoring;
  }

  public final void setRestoring(boolean value) {
    this.restoring = value;
  }

  private void restorePresenterFromIntent() {
    final String key =
      getIntent()
        .getStringExtra("key_presenter_id");
    if (null != key) {
      getPresenter().setParent(findPresenter(key));
    }
  }

  private void initHelpers(){
    navigationHelper = new StarterNavigator(this);
    messageHelper = new ActivityResultHolder(this);
  }

  private void releaseHelpers(){
    navigationHelper.clearActivity();
    messageHelper.clearActivity();
  }

  /**
   * Pushes a content fragment onto the fragment stack.
   */

  public void setContentFragment(Fragment fragment){
    fragmentRouter.push(fragment);
  }

  @Override
   public void onBackPressed() {

    // pop() returning false means nothing was popped from the stack.
    if ( !fragmentRouter.pop() ) {
      final AuthEngine engineData =
        getPresenter().getViewBinder();

      if ( engineData != null ) {
        final EngineState state =
          engineData.getState();

        // While the engine is OPERATING, back only moves the task to the background, so the
        // activity survives.
        if ( state == EngineState.OPERATING ) {

          // Send the app to background if operating,
          // instead of closing.
          moveTaskToBack(true);
          return;
        }
      }

      ((BaseActivityPresenter) getPresenter())
        .getRouter()
        .markDoneAndProceed();

      // Otherwise the presenter's router hears the back press first (markDoneAndProceed), then the
      // default back handling runs.
      super.onBackPressed();
    }
  }

  /**
   * Shows a fragment. If the layout has an aside container, a {@link WebViewFragment}
   * is placed there and the content fragment is removed; any other fragment removes
   * the aside fragment first. Otherwise the fragment replaces the content.
   * @param fragment the fragment to show.
   */
  public void showFragment(Fragment fragment) {
    
    // An aside container in the layout means a two-pane layout.
    final boolean needAsideConnection =
      null != findViewById(R.id.fragment_aside_id);
    
    if (needAsideConnection) {
      FragmentManager fragmentManager = fragmentManager();
      FragmentTransaction fragmentTransaction = 
        fragmentManager.beginTransaction();
      if(fragment instanceof WebViewFragment){
        // A WebViewFragment goes to the aside pane and the content fragment is removed; the router
        // is bypassed.
        fragmentTransaction.replace(R.id.fragment_aside_id, fragment);
        Fragment previousFragment = fragmentManager.findFragmentById(R.id.fragment_container_id);
        
        if(previousFragment != null) {
          fragmentTransaction.remove(previousFragment);
        }
        
        fragmentTransaction.commit();
        return;
      }else{
        // Other fragments first clear the aside pane in their own commit, then go through the
        // router.
        Fragment frag = fragmentManager.findFragmentById(R.id.fragment_aside_id);
        if(null != frag) {
          fragmentTransaction.remove(frag);
          fragmentTransaction.commit();
        }
      }
    }
    fragmentRouter.replace(fragment);
  }
  
  @SuppressLint("CommitTransaction")
  public void setProgressVisible(boolean value) {
    final boolean requireProgressFragment =
        findViewById(R.id.progress_layout_id) != null;
    // Layouts without the progress container throw here.
    if ( ! requireProgressFragment ) {
      throw new IllegalStateException("Cannot call for local progress " +
                                      "if Activity has no "+R.id.progress_layout_id+" layout id!");
    }
    final FragmentManager fragmentManager = fragmentManager();
    Fragment pbFragment = 
      fragmentManager.findFragmentById(R.id.progress_layout_id);
    final FragmentTransaction transaction = 
      fragmentManager.beginTransaction();
    // A commit happens only when visibility changes; otherwise the begun transaction is dropped,
    // hence the lint suppression.
    if ( pbFragment == null && value) {
      transaction.replace(R.id.progress_layout_id,
          new InfoFragment()).commit();
    } else if ( pbFragment != null && !value) {
      transaction.remove(pbFragment).commit();
    }
    // else - ignore. fragment is already created or destroyed
  }

  public Fragment getCurrentFragment(){
    return fragmentRouter.current();
  }

  public boolean isFragmentStackEmpty(){
    return fragmentRouter.current() == null;
  }

  protected void showDialog(final DialogKind kind,
    final String message){
    showDialog(kind, message,  null);
  }
  protected void showDialog(final DialogKind kind,
    final String message,
    DialogCallback callback){
    // Only the latest dialog is kept, so dismissDialog and the typeface listener act on that one.
    dialog =
      dialogFactory.
        createDialog(this, kind, message, callback);
    dialog.setOnShowListener(new DialogTypefaceListener2(this, this));
    dialog.setOnDismissListener(new DialogDismissListener(this));
    dialog.show();

    // Clearing these flags after show lets the soft keyboard open for input fields in the dialog.
    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
      WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
  }

  public void dismissDialog() {
    if(dialog != null && dialog.isShowing())
      dialog.dismiss();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results go to every non-null top-level fragment; getFragments can return null when none were
    // added.
    List<Fragment> fragments = fragmentManager().getFragments();
    if ( fragments == null ) {
      return;
    }
    for (Fragment frag : fragments) {
      if (frag != null) {
        frag.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public void onDestroy() {
    if (isRegistered()) {
      /* Unregister the receiver for token updates and push notifications */
      LocalBroadcastManager.getInstance(this)
          .unregisterReceiver(updateReceiver);
      // Release mirrors initialize, which leaves the helpers unset while restoring.
      if ( !isRestoring() ) {
        releaseHelpers();
      }
    }
    super.onDestroy();
  }

  public StarterNavigator getNavigationHelper(){
    return navigationHelper;
  }

  public ActivityResultHolder getMessageHelper(){
    return messageHelper;
  }

  /**
   * Finishes the activity if there is no session.
   *
   * @return true if the activity was finished, false otherwise
   */
  protected boolean checkAppState() {
    // The session lives on the application, so another activity may have cleared it.
    if ( ((CoreApplication) getApplication()).getSession() == null ) {
      // session may have changed to null on another activity
      finish();
      return true;
    }

    return false;
  }

  /**
   * Handle notifications if on foreground
   * @param intent
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    if ( null != intent ) {
      LogDispatcher.warn(""+intent);
      if (intent.hasExtra("CLICK_ACTION")) {
        intent.putExtra("APP_WAS_OFF", false);
        getPresenter().onNewIntent(intent);
      } else if (intent.hasExtra("firebase_token")) {
        getPresenter().onNewIntent(intent);
      }
    }
  }

  /**
   * Matches presenters by simple class name, not by registry id.
   */
  public @Nullable Presenter getPresenterById(String id) {
    final Map<String, Presenter> presenterRegistry =
        PresenterRegistry.INSTANCE.getPresenters();
    for (Presenter presenter : presenterRegistry.values()) {
      if (presenter.getClass().getSimpleName().equals(id)) {
        return presenter;
      }
    }
    return null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The presenter gets the result after super has dispatched it.
    getPresenter()
        .onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
