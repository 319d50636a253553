package com.velrotor.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.navigation.NavigationView;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.WebActivity;
import com.velrotor.stubs.smartlock.SmartLockClient;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import de.lorvanix.areader.BaseApplication;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Base of the app's Java screens. Its fields are filled by the component before onCreate: the
 * Hilt base of a screen injects it, and a screen without one gets the base fields here.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements GeneratedComponentManager<Object>,
        GoogleApiClient.ConnectionCallbacks {
    /** The kiosk config (AppConfig.getKioskConfigs) a screen shows; the first one without it. */
    public static final String EXTRA_KIOSK_CONFIG_ID = "com.velrotor.areader.kiosk_config_id";

    public KioskRepository kioskRepository;
    protected AuthenticateManager authenticateManager;
    protected UserPreferences userPreferences;
    protected PodcastDaoHelper podcastDaoHelper;
    protected Navigator navigator;
    protected AppResources appResources = Application.getAppResources();
    /** What the screen offers the user, as its config says: login, subscription number, buy, voucher. */
    protected boolean supportsLogin;
    protected boolean supportsSubscriptionNumber;
    protected boolean supportsBuy;
    protected boolean supportsVoucher;
    /** The Google Play services connection for Smart Lock, or its stand-in where they are missing. */
    protected GoogleApiClient googleApiClient;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkAvailable(!NetworksUtility.isOffline());
        }
    };

    /** Signs in with the credential that Smart Lock retrieved (KioskActivity.handleCredential). */
    private final BroadcastReceiver credentialsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            signInWithStoredCredentials();
        }
    };

    /**
     * Injects the screen's members from the component; each screen's Hilt base overrides it.
     */
    protected void inject() {
        ((BaseApplication) getApplication()).getComponent().injectBaseActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inject();
        super.onCreate(savedInstanceState);
        googleApiClient = createGoogleApiClient();
        LocalBroadcastManager.getInstance(this).registerReceiver(credentialsReceiver,
                new IntentFilter("com.velrotor.reader.action.CREDENTIALS_RETRIEVED"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(credentialsReceiver);
        super.onDestroy();
    }

    /**
     * Signs in with the login and password stored on the device, then shows the login state; a
     * stored subscription number alone signs nobody in.
     */
    private void signInWithStoredCredentials() {
        String login = User.getLogin();
        String password = User.getPassword();
        if (login == null || password == null) {
            return;
        }
        signIn((scope, continuation) -> authenticateManager.login(login, password, continuation))
                .subscribe(this::updateLoginState, error -> L.warnThrowable("BaseActivity", "Smart Lock sign-in failed", error));
    }

    /**
     * Runs a suspending call of the sign-in off the main thread; it completes on the main thread
     * while the screen lives.
     */
    private Completable signIn(Function2<CoroutineScope, Continuation<? super Unit>, Object> call) {
        return Completable.fromCallable(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigator.setActivity(this);
        registerReceiver(connectivityReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    private GoogleApiClient createGoogleApiClient() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            return new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addApi(Auth.CREDENTIALS_API).build();
        }
        SmartLockClient client = new SmartLockClient(this);
        client.registerConnectionCallbacks(this);
        return client;
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Called when the network comes or goes while the screen is in front.
     */
    protected void onNetworkAvailable(boolean connected) {
    }

    @Override
    public Object generatedComponent() {
        return ((BaseApplication) getApplication()).getComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this);
    }

    public <VM extends ViewModel> VM getViewModel(Class<VM> viewModelClass) {
        return new ViewModelProvider(this).get(viewModelClass);
    }

    public AppResources appResources() {
        return appResources;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    /**
     * The screen's toolbar (R.id.toolbar), made its action bar; null for a screen without one.
     */
    public Toolbar getToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        return toolbar;
    }

    /**
     * Shows or hides the screen's progress bar (R.id.progress_bar), where it has one.
     */
    public void showProgress(boolean show) {
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showErrorMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    public boolean isDestroyedOrFinishing() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Opens the issue in the reader at the page (1 is the first, 0 opens it too). The article
     * to show first (articleId, reorderArticleToFront) is left to the page: the reader shows
     * pages only. An issue that is not downloaded opens only once the sign-in grants it; else
     * Login/Buy is started, whose result (request 9001) the screen opens the issue with.
     */
    public void openCatalog(ProvisionalKt.ProvisionalItem provisionalItem, String articleId,
                            boolean reorderArticleToFront, int page) {
        Catalog catalog = OpenCatalogHelper.getCatalog(provisionalItem);
        if (catalog.isDownloaded() || opensWithoutSignIn(provisionalItem)) {
            SpreadActivity.openCatalog(this, catalog, page, null);
            return;
        }
        signIn((scope, continuation) -> authenticateManager.authenticate(catalog.getCustomer(), catalog.getCatalogId(), continuation))
                .subscribe(() -> SpreadActivity.openCatalog(this, catalog, page, null), error -> {
                    showProgress(false);
                    navigator.startLogin(provisionalItem, articleId);
                });
    }

    /**
     * Whether the issue opens without the sign-in's check; none does but where a screen says so.
     */
    protected boolean opensWithoutSignIn(ProvisionalKt.ProvisionalItem provisionalItem) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            navigator.onLoginResult(resultCode);
        }
    }

    /**
     * The kiosk config of the screen: the one the intent names, else the first.
     */
    public String getKioskConfigId() {
        String id = getIntent().getStringExtra(EXTRA_KIOSK_CONFIG_ID);
        return id != null ? id : AppConfig.getInstance().getKioskConfigs().getAt(0).optString("id");
    }

    /**
     * Sets the screen that takes the navigator's calls.
     */
    public void setActivityListener(Activity activity) {
        navigator.setActivity(activity);
    }

    /**
     * Opens what a shortcut names: an issue (customer and catalog) at the article, a web page,
     * or with neither the library of downloaded issues.
     */
    public void openShortcutContent(String customer, int catalog, String articleId, String url) {
        Catalog stored = customer == null ? null : DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalog);
        if (stored != null) {
            SpreadActivity.openCatalog(this, stored, 1, null);
        } else if (url != null) {
            WebActivity.openUrl(this, url);
        } else {
            startActivity(new Intent(this, LibraryActivity.class));
        }
    }

    /**
     * The drawer item (an id name in R.id) of this screen, which the drawer shows checked.
     */
    protected String getNavDrawerStartItem() {
        return null;
    }

    private DrawerLayout getDrawerLayout() {
        return findViewById(R.id.drawer_layout);
    }

    public boolean isDrawerOpen() {
        DrawerLayout drawer = getDrawerLayout();
        return drawer != null && drawer.isDrawerOpen(GravityCompat.START);
    }

    public void openDrawer() {
        DrawerLayout drawer = getDrawerLayout();
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    public void closeDrawer() {
        DrawerLayout drawer = getDrawerLayout();
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Brings the drawer (R.id.nav_drawer) up to date: the config's kiosks listed, this screen's
     * item checked, the login item showing who is signed in where the screen supports login.
     */
    public void refreshDrawer() {
        NavigationView navigation = findViewById(R.id.nav_drawer);
        if (navigation == null) {
            return;
        }
        if (navigation.getMenu().findItem(R.id.nav_drawer_item_start) == null) {
            addKioskItems(navigation.getMenu());
        }
        String startItem = getNavDrawerStartItem();
        int startId = startItem == null ? 0 : getResources().getIdentifier(startItem, "id", getPackageName());
        if (startId != 0) {
            navigation.setCheckedItem(startId);
        }
        MenuItem login = navigation.getMenu().findItem(R.id.nav_drawer_item_login);
        login.setVisible(supportsLogin);
        login.setTitle(User.isLoggedIn() ? getString(R.string.nav_drawer_signed_in, User.getUsername())
                : getString(R.string.nav_drawer_signed_out));
        navigation.setNavigationItemSelectedListener(this::onNavDrawerItemSelected);
    }

    /**
     * Lists the config's kiosks by title, each opening the kiosk screen with its id; the one this
     * screen shows is its start item.
     */
    private void addKioskItems(Menu menu) {
        AppConfig.KioskConfigs kiosks = AppConfig.getInstance().getKioskConfigs();
        for (int i = 0; i < kiosks.size(); i++) {
            String id = kiosks.getAt(i).optString("id");
            menu.add(R.id.nav_drawer_group, id.equals(getKioskConfigId()) ? R.id.nav_drawer_item_start : Menu.NONE,
                    i, kiosks.getAt(i).optString("title"))
                    .setIntent(new Intent(this, KioskActivity.class).putExtra(EXTRA_KIOSK_CONFIG_ID, id));
        }
        menu.setGroupCheckable(R.id.nav_drawer_group, true, true);
    }

    private boolean onNavDrawerItemSelected(@NonNull MenuItem item) {
        closeDrawer();
        if (item.getItemId() == R.id.nav_drawer_item_library) {
            openShortcutContent(null, 0, null, null);
        } else if (item.getItemId() == R.id.nav_drawer_item_login) {
            if (!User.isLoggedIn()) {
                navigator.startLogin(null, null);
            }
        } else if (item.getIntent() != null && item.getItemId() != R.id.nav_drawer_item_start) {
            startActivity(item.getIntent());
        }
        return true;
    }

    /**
     * Shows the login state after a sign-in or sign-out.
     */
    public void updateLoginState() {
        refreshDrawer();
    }
}
