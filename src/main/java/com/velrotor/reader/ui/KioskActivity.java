/*
 * Runs the kiosk screen. onCreate reads the kiosk's JSON config, sizes the header and top photo,
 * then takes one of three paths: a grid fragment, a title-picker fragment, or a tabbed view pager
 * fed by loaded provisionals. On the pager path, loadKioskData chains loadProvisionals into
 * buildProvisionalSource, whose sources emit change masks (1 provisionals, 4 videos, 8 RSS);
 * onProvisionalsLoaded turns the positive masks into either a rebuilt adapter or a refresh
 * snackbar. KioskFragmentPagerAdapterArguments snapshots the provisional, RSS, YouTube and demo
 * fields when an adapter is created, so they must be set before createAdapter runs. Fragments
 * report scrolling through onScrolled, which moves the top photo and resizes, translates and
 * recolours the header and status bar.
 */
package com.velrotor.reader.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.facebook.device.yearclass.YearClass;
import com.google.android.material.snackbar.Snackbar;
import com.velrotor.reader.Application;
import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.config.JSONHelper;
import com.velrotor.reader.base.model.templatepackage.TemplateManifest;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.parser.FullRSSParser;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.ArticleDataHolder;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.ResourcesUtilities;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.StringHelper;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.android.AppConfigExtensionsKt;
import com.velrotor.reader.layout.SlidingTabLayout;
import com.velrotor.reader.model.network.UpdateTeasersAndCatalogTask;
import com.velrotor.reader.receivers.CloudMessagingUtilities;
import com.velrotor.reader.ui.kioskcontent.IKioskContentFragment;
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment;
import com.velrotor.reader.ui.kioskcontent.KioskFragment;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentAdapter;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentPagerAdapter;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment;
import com.velrotor.reader.ui.kioskcontent.KioskTitleFragment;
import com.velrotor.reader.utilities.AdUtility;
import com.velrotor.reader.view.HackyViewPager;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.inject.Inject;

import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * KioskActivity displays the kiosk.
 *
 * It loads the configured provisionals and additional data, such as RSS and YouTube
 * items, and populates a view pager with kiosk fragments created by the
 * KioskFragmentPagerAdapter. Depending on the configuration it shows a
 * KioskGridFragment or a KioskTitleFragment instead.
 */

public class KioskActivity extends Hilt_KioskActivity implements RegionPickerFragment.RegionPickerCallBack,
        SlidingTabLayout.SlidingTabLayoutPageOffsetListener,
        KioskFragment.OnScrolledListener {

    private static final String TAG = KioskActivity.class.getSimpleName();

    /**
     * Window size in pixels, written by initViews from the default display. Being static, every
     * instance shares the values from the most recent initViews call; they feed the empty-view
     * padding, topPhotoOffsetLimit and the horizontal header slide.
     */
    private static int screenWidth;
    /**
     * Divided by the top_photo_height_divisor resource to give both topPhotoOffsetLimit and the
     * empty view's top padding.
     */
    private static int screenHeight;
    /**
     * Milliseconds for one sweep of the top photo pan, set by computeAnimationDuration in
     * initViews and read by animateTopPhoto.
     */
    protected static int topPhotoAnimationDuration;

    // Data
    protected boolean hasRegions;
    /**
     * Copied from the config's grid_layout flag in applyConfig. When true, onCreate loads the grid
     * fragment instead of the pager, onResume never reloads kiosk data, and setHeaderHeight pins
     * the header to toolbar plus status bar height.
     */
    protected boolean isGridLayout;
    /**
     * Read from config with a resource default, then passed to the pager arguments and to the grid
     * and title fragment bundles.
     */
    protected boolean showSectionsUnderCoverCard;
    /**
     * Set by preloadCatalog: true when the audio file list for the first provisional's catalog is
     * non-empty.
     */
    protected boolean hasImportedArticles;
    /**
     * buildProvisionalSource sets this to true when teaser cards are enabled and the first or
     * second provisional has imported articles; only onRegionSelected sets it back to false.
     * checkArticleUpdates runs only while it is true.
     */
    protected boolean articlesImported;
    protected SlidingTabLayout tabLayout;
    protected RelativeLayout headerContainer;
    private ProgressBar progressBar;
    protected Toolbar toolbar;
    /**
     * The pager for the tabbed layout. showKioskGrid and showTitleFragment hide it and use
     * kiosk_fragment_container instead.
     */
    private HackyViewPager viewPager;
    /**
     * Field-injected; used only by checkArticleUpdates to build the UpdateTeasersAndCatalogTask.
     */
    @Inject
    TeaserRepository teaserRepository;
    /**
     * Field-injected; preloadCatalog asks it for the audio files of the first provisional's
     * catalog.
     */
    @Inject
    AudioRepository audioRepository;

    /**
     * Endless back-and-forth pan created by animateTopPhoto. onPause, power save mode and a solid
     * header pause it; onResume, leaving power save mode and a transparent header resume it.
     */
    private ValueAnimator topPhotoAnimator;
    /**
     * Set at the end of onSaveInstanceState and reset in onDestroy; while it is true, onDestroy
     * keeps the shared ArticleDataHolder contents.
     */
    private boolean isSavingState;
    /**
     * Restored from saved state only when that state is less than ten seconds old. setupAdapter
     * reads it once and resets it, so only the first adapter after a restore keeps its fragment
     * state.
     */
    private boolean keepAdapterOnRestore;
    /**
     * Created on the first onTopPhotoLoaded and shared with TopPhotoAnimatorUpdateListener, which
     * rewrites it every frame. onTopPhotoLoaded uses its being non-null to tell that the pan was
     * already set up.
     */
    private Matrix topPhotoMatrix;

    // View pager and adapter
    protected KioskFragmentAdapter fragmentAdapter;
    /**
     * Index of the selected pager page. It is set from saved state, the stored tab position, the
     * page change listener and the region flows, and copied into the adapter arguments whenever an
     * adapter is built.
     */
    protected int currentPage = 0;
    /**
     * Starts as the kiosk_header_max_height dimension; grid and title modes replace it with
     * getHeaderHeight. setHeaderHeight never makes the header taller than this.
     */
    protected int headerMaxHeight;
    private FrameLayout photoContainer;
    private ImageView topPhotoView;

    /**
     * Last URL handed to Glide; loadTopPhoto skips a request for the same URL.
     */
    private String currentTopPhotoUrl;
    /**
     * Height of the visible photo area: screenHeight divided by the top_photo_height_divisor
     * resource, for example 1920 / 3 = 640 px. Scroll and expand logic treat a photo moved up by
     * this much as collapsed.
     */
    private int topPhotoOffsetLimit;
    /**
     * Vertical offset in pixels applied after scaling in the photo matrix; computeTopPhotoOffset
     * sums two dimensions to get it.
     */
    private float topPhotoOffset;
    /**
     * Reused rectangle holding the drawable's bounds after mapping through topPhotoMatrix.
     */
    private RectF topPhotoBounds = new RectF();
    /**
     * Overwritten in initViews by computeTopPhotoScale; 2.0 applies only before that.
     */
    private float topPhotoScale = 2.0f;

    /**
     * The content lists start as immutable empty lists and are only ever replaced by new lists,
     * never modified in place.
     */
    protected List<ProvisionalKt.ProvisionalItem> provisionalItems = Collections.emptyList();
    /**
     * First item from the demo provisional query, or null; opensWithoutSignIn lets an item equal
     * to this one open without sign-in.
     */
    protected ProvisionalKt.ProvisionalItem demoProvisional = null;
    /**
     * fetchRssItems replaces this only when the loaded list is longer or its first guid differs.
     */
    protected List<FullRSS> rssItems = Collections.emptyList();
    /**
     * fetchYoutubeItems replaces this only when a non-empty result has a different first video id.
     */
    protected List<YoutubeContentItem> youtubeItems = Collections.emptyList();

    /**
     * True while the header background is see-through. fadeInToolbar, fadeOutToolbar and
     * updateHeaderOnScroll flip it, and it is saved across recreation.
     */
    protected boolean headerTransparent = true;
    /**
     * Guards setStatusBarSolid and restoreStatusBar so that each changes the window only when the
     * bar is in the other state.
     */
    private boolean statusBarLight = true;
    /**
     * Vertical translation of the header container in pixels; updateHeaderOnScroll keeps it
     * between minus the header height and 0.
     */
    protected int headerTranslation = 0;

    /**
     * Its status decides the reload in onResume, where null counts as FINISHED; cancelLoadTask
     * cancels it in onStop.
     */
    protected AsyncTask<Void, Void, Integer> loadDataTask;
    /**
     * The current kiosk load chain. loadKioskData disposes it before starting another, so only the
     * newest load's results reach the UI.
     */
    private Disposable loadDisposable;
    /**
     * Shared by fadeInToolbar, fadeOutToolbar and updateHeaderOnScroll. Each cancels a running
     * animation first, so two animations never write the background alpha at the same time.
     */
    protected ValueAnimator toolbarAlphaAnimator;
    protected boolean isTablet = false;
    /**
     * The new-content snackbar; onScrollChanged hides it or shows it again depending on the scroll
     * direction.
     */
    protected Snackbar snackbar;
    /**
     * Stays null if onCreate leaves early for the library, which is why onDestroy checks it.
     */
    private BroadcastReceiver powerSaveReceiver;
    /**
     * Read once in onCreate from the system animation settings; animateTopPhoto and
     * resumeTopPhotoAnimation start nothing while it is false.
     */
    private boolean animationsEnabled;
    /**
     * Each new token registration or ad download cancels the previous task of its kind first.
     */
    private AsyncTask<Void, Void, Void> cloudMessagingTask;
    private AsyncTask<Void, Void, Void> adTask;
    /**
     * Tells onConnected to issue a Smart Lock credential request; cleared once the request result
     * arrives.
     */
    private boolean credentialRequestPending;

    /**
     * Created during construction on the main thread, so its posted runnables run on the UI
     * thread.
     */
    protected final Handler mainHandler = new Handler();
    /**
     * Kiosk config chosen in initViews. Nearly every method reads it, so initViews must run before
     * any of them.
     */
    protected JSONObject config;
    /**
     * Titles to load. onCreate takes them from UserConfig, and loadKioskData replaces them with
     * the selected region's titles.
     */
    protected String[] titles;
    /**
     * Status bar height in pixels. It adds to every header height computation and is the header's
     * top padding.
     */
    protected int statusBarHeight;
    /**
     * Vertical photo scroll position, never positive. The photo container moves by 0.8 times this
     * value, so it scrolls slower than the content.
     */
    private int topPhotoTranslation = 0;

    /**
     * When true, onCreate sizes the photo to the full window height, and onTopPhotoLoaded shrinks
     * it to topPhotoOffsetLimit 300 ms after the image arrives.
     */
    private boolean startAnimationOnLoad = false;

    /**
     * Config id of this kiosk; the key for stored titles, tab position and region id.
     */
    public String kioskId;

    /**
     * KioskFragmentPagerAdapterArguments provides state for created fragments,
     * such as the current provisionals (issues), RSS and YouTube items, and
     * header settings.
     */
    public class KioskFragmentPagerAdapterArguments {
        public final JSONObject config;
        public final List<ProvisionalKt.ProvisionalItem> provisionalItems;
        public final boolean articlesImported;
        public final List<FullRSS> rssItems;
        public final List<YoutubeContentItem> youtubeItems;
        public final boolean hasRegions;
        public final int headerHeight;
        public final int currentPage;
        public final ProvisionalKt.ProvisionalItem demoProvisional;
        public final boolean showSectionsUnderCoverCard;
        public final boolean hasImportedArticles;
        public final boolean showVideoTeaser;

        /**
         * Copies the activity's fields at the moment createPagerAdapter runs, and the adapter
         * keeps these values. A later change to the activity's fields reaches the pager only after
         * reloadAdapter or createAdapter builds a new adapter.
         */
        public KioskFragmentPagerAdapterArguments() {
            this.config = KioskActivity.this.config;
            this.provisionalItems = KioskActivity.this.provisionalItems;
            this.articlesImported = KioskActivity.this.articlesImported;
            this.rssItems = KioskActivity.this.rssItems;
            this.youtubeItems = KioskActivity.this.youtubeItems;
            this.hasRegions = KioskActivity.this.hasRegions;
            // The fragments get the header's maximum height, not its current height.
            this.headerHeight = KioskActivity.this.headerMaxHeight;
            this.currentPage = KioskActivity.this.currentPage;
            this.demoProvisional = KioskActivity.this.demoProvisional;
            this.showSectionsUnderCoverCard = KioskActivity.this.showSectionsUnderCoverCard;
            this.hasImportedArticles = KioskActivity.this.hasImportedArticles;
            // The video teaser needs both the resource flag and a configured YouTube API key.
            boolean hasYoutubeApiKey = AppConfigExtensionsKt.getYoutubeApiKey(AppConfig.getInstance()) != null;
            this.showVideoTeaser = appResources.getBoolean(R.bool.show_video_teaser) && hasYoutubeApiKey;
        }
    }

    /**
     * Builds the sources that report changed data, based on the loaded provisionals.
     *
     * @param provisional the loaded provisionals
     * @return a publisher of change masks
     */
    private Publisher<Integer> buildProvisionalSource(ProvisionalKt provisional) {
        // Runs on an io thread inside loadKioskData's flatMapPublisher. As side effects it may
        // replace provisionalItems and set articlesImported, demoProvisional and, through
        // preloadCatalog, hasImportedArticles.
        final List<ProvisionalKt.ProvisionalItem> newProvisionals = provisional.getProvisionalItems();

        // Each enabled source below is merged in. Every Single adds one integer, a mask or 0, and
        // loadKioskData later keeps only the positive ones.
        Flowable<Integer> combinedSources = Flowable.empty();

        // Provisionals count as new only when hasProvisionalsChanged says so. The new list is
        // adopted before the teaser and preload checks so that those checks see the fresh items.
        if (this.hasProvisionalsChanged(newProvisionals)) {
            combinedSources = combinedSources.mergeWith(Single.just(1));
            this.provisionalItems = newProvisionals;
        }

        // With no provisionals, neither teaser cards nor catalog preloading apply.
        if (!provisionalItems.isEmpty()) {
            ProvisionalKt.ProvisionalItem firstProvisional = provisionalItems.get(0);
            // Teaser cards follow the show_teaser_cards config key, falling back to the resource.
            // articlesImported is never reset here, so once true it stays true until a region
            // change.
            if (config.optBoolean("show_teaser_cards", appResources.getBoolean(R.bool.show_teaser_cards))) {
                // Teaser cards are used if the first or the second provisional has imported articles
                if (firstProvisional.isArticlesImported()) {
                    articlesImported = true;
                } else if (provisionalItems.size() > 1) {
                    ProvisionalKt.ProvisionalItem secondProvisional = provisionalItems.get(1);
                    if (secondProvisional.isArticlesImported()) {
                        articlesImported = true;
                    }
                }
            }
            if (appResources.getBoolean(R.bool.preload_first_catalog)) {
                // A merged Completable adds no mask; it only holds back the stream's completion
                // until the audio list is fetched and hasImportedArticles is set.
                combinedSources = combinedSources.mergeWith(preloadCatalog(firstProvisional));
            }
        }

        // Should we create a card for youtube videos?
        if (config.optBoolean("show_video", !TextUtils.isEmpty(appResources.getString(R.string.youtube_channel)))) {
            // show_video defaults to true whenever a youtube_channel string is configured.
            combinedSources = combinedSources.mergeWith(loadYoutubeObservable());
        }
        // Should we create a card for RSS feeds?
        if (appResources.getBoolean(R.bool.show_rss_card)) {
            // The RSS card depends only on a resource flag; fetchRssItems still checks
            // hasRssContent before loading.
            combinedSources = combinedSources.mergeWith(loadRssObservable());
        }
        // Should we add a demo catalog?
        if (config.optBoolean("demo_issue", appResources.getBoolean(R.bool.demo_issue)) && !ReaderPreferenceUtilities.getBoolean("has_demo_catalog_been_downloaded", false)) {
            // The demo item is fetched only once; later loads keep the captured item.
            if (demoProvisional == null) {
                combinedSources = combinedSources.mergeWith(loadDemoProvisional());
            }
        } else {
            // Demo disabled or already marked downloaded: drop it so the next adapter has no demo
            // card.
            demoProvisional = null;
        }

        // Example: changed provisionals, an unchanged video list and a new RSS item emit 1, 0 and
        // 8, which loadKioskData filters to a list holding 1 and 8.
        return combinedSources;
    }

    /**
     * Called when new provisional have been loaded, and triggers update and display of the kiosk.
     *
     * @param autoRefresh
     * @param smoothScrollToCurrentItem
     * @param changedFlags
     * @return
     */
    private CompletableSource onProvisionalsLoaded(boolean autoRefresh, boolean smoothScrollToCurrentItem, final List changedFlags) {
        // Runs on an io thread, because observeOn comes after flatMapCompletable in loadKioskData;
        // that is why showEmptyState, reloadAdapter and createAdapter hand UI work to
        // runOnUiThread. A config with tabs is shown even without provisionals.
        if ((provisionalItems == null || provisionalItems.size() <= 0) && !config.has("tabs")) {
            L.warn(TAG, "Unable to load provisionals");
            showEmptyState();
        } else {
            // With no positive mask and an adapter already present, nothing changes. Without an
            // adapter, as on the first load, the else branch builds one even when the list is
            // empty.
            if (changedFlags.isEmpty() && fragmentAdapter != null) {
                L.debug(TAG, "No new data");
            } else {
                // The user gets a snackbar notification, unless new data is shown directly
                // or the provisionals have changed
                boolean hasProvisionals = changedFlags.contains(1);
                // Example: a manual reload that finds only new RSS items (flags [8]) shows the
                // snackbar. Flags [1, 8], an auto refresh, or a missing adapter rebuild the
                // adapter directly.
                if (!autoRefresh && !hasProvisionals && fragmentAdapter != null) {
                    showSnackbar(smoothScrollToCurrentItem, changedFlags);
                } else {
                    this.reloadAdapter(smoothScrollToCurrentItem);
                }
            }

            KioskFragment kf = null;

            if (fragmentAdapter != null) {
                // In a region kiosk, onPickerDismissed and onRegionSelected treat page 1 as the
                // first populated page, so the first content fragment sits at 1 there and at 0
                // otherwise.
                kf = (KioskFragment) fragmentAdapter.getRegisteredFragment(this.hasRegions ? 1 : 0);
            }

            // Special logic is needed if the date has changed.
            if (kf != null && appResources.getString(R.string.tab_title_tomorrow).equals(kf.getTitle()) && !provisionalItems.isEmpty()
                    && DateHelper.getTodayDate().equals(provisionalItems.get(0).getPublicationDate())) {
                // A tab still labelled with the tomorrow title while the first provisional is
                // dated today shows the wrong day, so the adapter is rebuilt to relabel it.
                L.debug(TAG, "Recreating adapter due to wrong Tomorrow title in tab");
                this.reloadAdapter(smoothScrollToCurrentItem);
            }
        }

        // All the work above is synchronous, so an already completed Completable is returned.
        return Completable.complete();
    }

    /**
     * These bounds are used in the animation of the top photo.
     */
    private void updateTopPhotoBounds() {
        // Starts from the drawable's intrinsic size and maps it through the matrix to get its
        // on-screen rectangle. For example, a 1000x600 image with scale 2 and offset 50 maps to
        // left 0, top 50, right 2000, bottom 1250. Needs both the drawable and topPhotoMatrix,
        // which onTopPhotoLoaded sets before startTopPhotoAnimation calls this.
        topPhotoBounds.set(0, 0, topPhotoView.getDrawable().getIntrinsicWidth(), topPhotoView.getDrawable().getIntrinsicHeight());
        topPhotoMatrix.mapRect(topPhotoBounds);
    }

    /**
     * Check for changes to the provisionals.
     *
     * @param newProvisionals to check against
     * @return true if they have changed
     */
    private boolean hasProvisionalsChanged(List<ProvisionalKt.ProvisionalItem> newProvisionals) {
        // An empty new result never counts as a change, so the previously loaded provisionals
        // stay.
        if (newProvisionals.size() > 0) {
            // Equal content alone isn't enough. The adapter must also have been built from this
            // very list instance (a reference comparison), and its first content fragment must
            // still show the first catalog; any mismatch counts as a change.
            if (provisionalItems.size() != 0 && newProvisionals.equals(provisionalItems)) {
                if ((fragmentAdapter == null || fragmentAdapter.getProvisionals() == provisionalItems)
                        && (fragmentAdapter == null || isFirstFragmentSame(newProvisionals))) {
                    return false;
                }
            }
            // Reached for a different list, for an empty old list, or for equal content whose
            // adapter or first fragment is out of date.
            return true;
        }
        return false;
    }

    /**
     * Apply the configuration to the app.
     */
    private void applyConfig() {
        // toolbar_title wins over title; with neither key, optString gives an empty title.
        setTitle(config.optString("toolbar_title", config.optString("title")));
        // Only the presence of a regions key matters, not its contents.
        hasRegions = config.has("regions");
        isGridLayout = config.optBoolean("grid_layout");
        showSectionsUnderCoverCard = config.optBoolean("show_sections_under_cover_card", appResources.getBoolean(R.bool.show_sections_under_cover_card));
        // Each sign-in and purchase option takes the config value and falls back to the app
        // resource.
        supportsLogin = config.optBoolean("supports_login", appResources.getBoolean(R.bool.supports_login));
        supportsSubscriptionNumber = config.optBoolean("supports_subscription_number",
                appResources.getBoolean(R.bool.supports_subscription_number));
        supportsBuy = config.optBoolean("supports_buy", appResources.getBoolean(R.bool.supports_buy));
        supportsVoucher = config.optBoolean("supports_voucher",
                appResources.getBoolean(R.bool.supports_voucher));
    }

    private void hideProgress() {
        this.showProgress(false);
    }

    private void hideLoading() {
        this.showProgress(false);
    }

    /**
     * Receives the mask from UpdateTeasersAndCatalogTask; 0 or less means no new content and shows
     * nothing.
     */
    private void onNewDataMask(Integer newDataMask) {
        L.debug(TAG, "Has new data mask is " + newDataMask);

        if (newDataMask > 0) {
            this.showSnackbar(false, Collections.singletonList(newDataMask));
        }
    }

    /**
     * Runs on the UI thread through postSetupAdapter.
     */
    private void setupAdapter(boolean smoothScrollToCurrentItem) {
        // Unless a state restore within the last ten seconds asked to keep it, the adapter's saved
        // fragment state is cleared and the photo is moved back to its resting position.
        if (!keepAdapterOnRestore) {
            L.debug(TAG, "Avoid adapter restore");
            fragmentAdapter.clearState();
            updatePhotoTranslation(0, 0);
        } else {
            L.debug(TAG, "Use adapter restore, due to orientation change");
            // Consumed once, so later rebuilds start clean.
            keepAdapterOnRestore = false;
        }
        // The adapter is set before setCurrentItem so that the page index selects a page of this
        // adapter.
        this.viewPager.setAdapter(fragmentAdapter);
        this.viewPager.setCurrentItem(currentPage, smoothScrollToCurrentItem);
        // Tabs are wired only for two or more pages. A single page hides the strip, which also
        // makes getHeaderHeight drop the tab row.
        if (fragmentAdapter.getCount() > 1) {
            tabLayout.setViewPager(viewPager);
            tabLayout.setTabAdapter(fragmentAdapter);
            tabLayout.setOnPageChangeListener(createPageChangeListener());
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        this.showProgress(false);
    }

    /**
     * Keeps the first demo item, if there is one, and always returns 0, so the demo never counts
     * as a change mask.
     */
    private Integer captureDemoProvisional(ProvisionalKt result) {
        List<ProvisionalKt.ProvisionalItem> provisionals = result.getProvisionalItems();
        if (provisionals.size() > 0) {
            this.demoProvisional = provisionals.get(0);
        }

        return 0;
    }

    private void setArticlesImported(List list) {
        // True when the catalog has at least one audio file.
        hasImportedArticles = !list.isEmpty();
    }

    private void postSetupAdapter(boolean smoothScrollToCurrentItem) {
        // Lets background-thread callers, such as onProvisionalsLoaded through reloadAdapter, hand
        // pager setup to the UI thread.
        runOnUiThread(() -> setupAdapter(smoothScrollToCurrentItem));
    }

    /**
     * Loads RSS content.
     *
     * @param subscriber that needs to be notified
     */
    private void fetchRssItems(SingleEmitter subscriber) {
        // Nothing in the kiosk, its tabs or the selected region shows RSS: clear the list and
        // report no change.
        if (!hasRssContent()) {
            rssItems = Collections.emptyList();
            subscriber.onSuccess(0);
            return;
        }
        try {
            // Loading and parsing block the calling io thread.
            FullRSSParser parser = FullRSS.loadParser();
            List<FullRSS> newRssItems = parser.getItems();
            // Check if we have a new item
            if (rssItems.size() < newRssItems.size() || (newRssItems.size() > 0 && rssItems.size() > 0 && !newRssItems.get(0).getGuid().equals(rssItems.get(0).getGuid()))) {
                // New means the list grew, or both lists have items and the first guids differ.
                // For example, 5 stored and 6 loaded is new; 5 and 5 with the same first guid, or
                // a shorter list with the same first guid, keep the stored list.
                L.debug(TAG, "Found new RSS items, was: " + rssItems.size() + ", now: "
                        + newRssItems.size());
                if (newRssItems.size() > 0 && rssItems.size() > 0) {
                    L.debug(TAG, "Found new RSS items, first item was: " + rssItems.get(0).getGuid()
                            + ", now: " + newRssItems.get(0).getGuid());
                }
                rssItems = newRssItems;

                // Saving runs on another thread, so the mask is emitted without waiting for the
                // write.
                saveRssInBackground(parser);

                // 8 is the RSS mask; showSnackbar picks the RSS text for it.
                subscriber.onSuccess(8);
            }
        } catch (IOException e) {
            L.failure(TAG, "IOException: " + e.getMessage(), e);
            // The error fails the whole kiosk load, which ends in onLoadError.
            subscriber.onError(e);
        }
        // A Single delivers only its first signal, so this 0 counts only when neither 8 nor an
        // error was emitted above.
        subscriber.onSuccess(0);
    }

    /**
     * Loads the demo provisional.
     *
     * @return a provisional identifying demo data
     */
    private Single<Integer> loadDemoProvisional() {
        // The same preference check as in buildProvisionalSource, so a direct call also yields 0
        // once the demo was downloaded.
        if (!ReaderPreferenceUtilities.getBoolean("has_demo_catalog_been_downloaded", false)) {
            String demoTitle = config.optString("demo_title", appResources.getString(R.string.demo_title));

            // An empty demo title, from config or resource, means no demo query.
            if (demoTitle.isEmpty()) {
                return Single.just(0);
            }

            // The fetched list is only stored; the mapped value is always 0.
            return kioskRepository.getDemoProvisional(demoTitle)
                    .map(kt -> captureDemoProvisional(kt));
        }

        return Single.just(0);

    }

    /**
     * Loads YouTube video data.
     *
     * @param subscriber that needs to be notified
     */
    private void fetchYoutubeItems(SingleEmitter subscriber) {
        // Blocks the calling io thread; the loader is given null.
        ArrayList<YoutubeContentItem> videos = new YoutubeContentLoader().loadItems(null);
        // New means a non-empty result with nothing stored yet, or whose first id differs from the
        // stored first id. An empty result keeps the stored videos.
        if (videos.size() > 0 && (youtubeItems.size() == 0 || !videos.get(0).getId().equals(youtubeItems.get(0).getId()))) {
            L.debug(TAG, "Found new YouTube items, was: " + youtubeItems.size() + ", now: " + videos.size());
            youtubeItems = videos;
            // 4 is the video mask, which showSnackbar ranks above the others.
            subscriber.onSuccess(4);
        }

        // As in fetchRssItems, this 0 takes effect only when 4 was not already emitted.
        subscriber.onSuccess(0);
    }

    /**
     * Called on the UI thread from reloadAdapter. The rebuilt adapter shows the new content, so a
     * pending refresh snackbar is dismissed.
     */
    private void showTopPhoto(String coverImageUrl) {
        loadTopPhoto(coverImageUrl);
        dismissSnackbar();
    }

    /**
     * Returns a completable that loads the audio files of the given catalog.
     *
     * @param provisionalItem
     * @return
     */
    private Completable preloadCatalog(ProvisionalKt.ProvisionalItem provisionalItem) {
        // getAudioFiles emits the list, setArticlesImported records whether it was empty, and
        // ignoreElement turns the result into a plain completion.
        return audioRepository.getAudioFiles(provisionalItem.getCustomer(), provisionalItem.getCatalog())
            .doOnSuccess(list -> setArticlesImported(list)).ignoreElement();
    }

    /**
     * Show a message if there is no kiosk content to display.
     */
    private void showEmptyMessage() {
        // The view is looked up by id; when it is missing, the empty state shows nothing.
        View view = findViewById(R.id.kiosk_empty_view);
        if (view != null) {
            view.setVisibility(View.VISIBLE);

            // Offset the text by a part of the screen height
            int topPhotoHeightDivisor = appResources.getInteger(R.integer.top_photo_height_divisor);
            // The padding uses the same formula as topPhotoOffsetLimit, so the message starts
            // below the photo area; for example 1920 / 3 gives 640 px.
            view.setPadding(0, screenHeight / topPhotoHeightDivisor, 0, 0);

            TextView emptyTitle = findViewById(R.id.kiosk_empty_title);
            if (emptyTitle != null) {
                emptyTitle.setText(ResourcesUtilities.getText(R.string.no_kiosk_content));
            }
        }
    }

    /**
     * Loads provisionals according to "related_tags" and "related_match_tags" or simply "count"
     *
     * @return list of provisional titles to load
     */
    private Single<ProvisionalKt> loadProvisionals() {
        // related_only selects a tag query using related_tags, related_match_tags and
        // related_tags_mode, each "" when missing. Otherwise the titles are loaded with count (0
        // when missing) and the "tomorrow" argument.
        if (config.optBoolean("related_only")) {

            return kioskRepository.getRelatedProvisionals(titles, config.optString("related_tags"),
                            config.optString("related_match_tags"), config.optString("related_tags_mode"));
        } else {
            int count = config.optInt("count");
            return kioskRepository.getProvisionals(titles, "tomorrow", count);
        }
    }

    /**
     * The view argument comes from the snackbar click and is not used.
     */
    private void onSnackbarAction(boolean smoothScrollToCurrentItem, View v) {
        reloadAdapter(smoothScrollToCurrentItem);
    }

    private void handleCredential(Credential credential) {
        // An id and password store full credentials. An id alone stores a subscription number, but
        // only when the resource enables it. Anything else stores nothing, yet the broadcast and
        // login state update below still run.
        if (credential.getId() != null && credential.getId().length() > 0 && credential.getPassword() != null
                && credential.getPassword().length() > 0) {
            User.setCredentials(credential.getId(), credential.getPassword());
            User.setSmartLockLogin(true);
            TrackingUtilities.INSTANCE.trackSmartLockLogin();
        } else if (credential.getId() != null && credential.getId().length() > 0
                && appResources.getBoolean(R.bool.supports_subscription_number)) {
            User.setSubscriptionNumber(credential.getId());
            User.setSmartLockLogin(true);
            TrackingUtilities.INSTANCE.trackSmartLockLogin();
        }
        // Sent in every case, so local listeners learn that the credential attempt has finished.
        Intent intent = new Intent("com.velrotor.reader.action.CREDENTIALS_RETRIEVED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        updateLoginState();
    }

    /**
     * Checks if one of the tabs of the given configuration shows RSS.
     */
    private boolean hasRssTab(JSONObject tabConfig) {
        // Tabs that are missing or not objects are skipped; a single tab with show_rss true is
        // enough.
        JSONArray tabs = tabConfig.optJSONArray("tabs");
        if (tabs != null && tabs.length() > 0) {
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.optJSONObject(i);
                if (tab != null && tab.optBoolean("show_rss")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pauses or resumes the top photo animation when the power save mode changes.
     */
    private void registerPowerSaveReceiver() {
        // The receiver reads the current power save mode on each change broadcast and pauses or
        // resumes the pan accordingly.
        powerSaveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                L.debug(TAG, "Power save mode changed");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isPowerSaveMode()) {
                        resumeTopPhotoAnimation();
                    } else {
                        pauseTopPhotoAnimation();
                    }
                }
            }
        };
        // The broadcast action exists only from Lollipop on, so older devices never register;
        // onDestroy checks the same version before unregistering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerReceiver(powerSaveReceiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        }
    }

    private void handleCredentialFailure(com.google.android.gms.common.api.Status status) {
        // RESOLUTION_REQUIRED starts a system screen whose result returns to onActivityResult with
        // request code 1001.
        if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
            try {
                status.startResolutionForResult(this, 1001);
            } catch (IntentSender.SendIntentException e) {
                L.error(TAG, "STATUS: Failed to send resolution.", e);
            }
        } else {
            // Any other failure is only logged, and sign-in stays as it was.
            L.debug(TAG, "STATUS: Unsuccessful credential request.");
        }
    }

    private void requestCredentials() {
        // Set first, so that onConnected sends the request whether it is reached from the connect
        // callback or from the direct call below.
        credentialRequestPending = true;
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            // Already connected, so no connect callback will come; the request is sent at once.
            onConnected(null);
        }
    }

    private void saveRssInBackground(FullRSSParser parser) {
        // Writes the parsed feed off the caller's thread; failures are only logged.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    FullRSS.save(parser);
                } catch (IOException e) {
                    L.error(TAG, e.getMessage(), e);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks if RSS content is shown in the kiosk, its tabs or the selected region.
     */
    private boolean hasRssContent() {
        // Checked in order: the kiosk-level flag with a resource default, then any kiosk tab, then
        // any tab of the selected region.
        boolean showRss = config.optBoolean("show_rss", appResources.getBoolean(R.bool.show_rss));
        if (showRss) {
            return true;
        }
        if (hasRssTab(config)) {
            return true;
        }
        JSONObject region = findSelectedRegion();
        return region != null && hasRssTab(region);
    }

    /**
     * Runs on the main thread after loadGridProvisionals.
     */
    private void showKioskGrid(ProvisionalKt result) {
        List<ProvisionalKt.ProvisionalItem> provisionals = result.getProvisionalItems();
        // With no provisionals, no grid is created and the empty message shows instead.
        if (provisionals.size() > 0) {
            try {
                final int containerId = R.id.kiosk_fragment_container;
                View container = findViewById(containerId);
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                // The tabs are hidden, so the header shrinks to toolbar plus status bar.
                this.headerMaxHeight = this.getHeaderHeight();
                // The fragment manager restores a grid fragment after recreation, so a new one is
                // added only when none is registered under the tag.
                if (getSupportFragmentManager().findFragmentByTag("com.velrotor.areader.KIOSK_FRAGMENT_TAG") == null) {
                    // The archive flag comes from config with a resource fallback, and the grid
                    // always starts at position 0.
                    KioskGridFragment gridFragment = createGridFragment(buildGridArguments(titles, provisionals,
                            config.optBoolean("archive", appResources.getBoolean(R.bool.archive)), demoProvisional,
                            showSectionsUnderCoverCard, 0));
                    FragmentTransaction gridFragmentTransaction = getSupportFragmentManager().beginTransaction();
                    gridFragmentTransaction.replace(containerId, gridFragment, "com.velrotor.areader.KIOSK_FRAGMENT_TAG");
                    gridFragmentTransaction.commit();
                }
            } catch (IllegalStateException ise) {
                // commit throws IllegalStateException when called after the activity state was
                // saved; the grid is then skipped and the error logged.
                L.warnThrowable(TAG, ise.getMessage(), ise);
            }
        } else {
            showEmptyState();
        }
    }

    /**
     * Any loading error ends in the empty message.
     */
    private void onProvisionalsFailed(Throwable error) {
        showEmptyState();
    }

    /**
     * Animates the top photo horizontally between the given positions.
     */
    private void animateTopPhoto(float startX, float endX) {
        // Builds a new animator on every call; onTopPhotoLoaded pauses the previous one before
        // calling startTopPhotoAnimation.
        topPhotoAnimator = ValueAnimator.ofFloat(startX, endX);
        topPhotoAnimator.setInterpolator(new LinearInterpolator());
        // The listener keeps the scale and offset values current at creation, so later changes to
        // those fields don't reach a running pan.
        topPhotoAnimator.addUpdateListener(new TopPhotoAnimatorUpdateListener(topPhotoMatrix, topPhotoView, topPhotoScale, topPhotoOffset));
        topPhotoAnimator.setDuration(topPhotoAnimationDuration);
        // Runs forever and reverses at each end, so the photo pans left and right.
        topPhotoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        topPhotoAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // The animator exists even when it isn't started, so resumeTopPhotoAnimation can start it
        // later under the same checks.
        if (animationsEnabled && appResources.getInteger(R.integer.top_photo_animation_duration) > 0) {
            topPhotoAnimator.start();
        }
    }

    /**
     * After each successful kiosk load, article data, the update check and the auto-delete dialog
     * follow in that order.
     */
    private void onKioskDataLoaded() {
        L.debug(TAG, "Done loading kiosk data");
        loadArticleData();
        checkArticleUpdates();
        showAutoDeleteDialog();
    }

    private void onLoadError(Throwable error) {
        // A CancellationException is treated as a cancelled load and shows no message.
        if (!(error instanceof CancellationException)) {
            L.error(TAG, "getProvisionalRx error " + error.getMessage(), error);
            showErrorMessage(R.string.error_loading_kiosk);
        }
    }

    private void applyTitle(String title) {
        setTitle(title);
    }

    /**
     * Fragments kept alive off screen also report scrolling, so only the fragment at currentPage
     * may move the header and photo.
     */
    @Override
    public void onScrolled(int fragmentPosition, int scrollOffset, int dy) {
        // Ignore events from fragments that are not the current page.
        if (fragmentPosition == currentPage) {
            this.onScrollChanged(scrollOffset, dy);
        } else {
            L.verbose(TAG,
                    "Ignoring scroll from fragment at position " + fragmentPosition);
        }
    }

    public void showToolbarIfCollapsed() {
        // Collapsed means the photo has moved up by at least topPhotoOffsetLimit.
        if (topPhotoTranslation <= -topPhotoOffsetLimit) {
            showToolbar();
        }
    }

    /**
     * Starts the animation for the top photo view using the difference between
     * the original and the scaled bounds as ranges for animation.
     */
    protected void startTopPhotoAnimation() {
        // Pans from the photo's left edge to where its right edge meets the screen's right edge.
        // For a 2000 px wide image at left 0 on a 1080 px screen, endX is 0 - (2000 - 1080) =
        // -920.
        updateTopPhotoBounds();
        final float startX = topPhotoBounds.left;
        final float endX = startX - (topPhotoBounds.right - Application.getInstance().getDisplayMetrics().widthPixels);

        animateTopPhoto(startX, endX);
    }

    /**
     * Animates the header translation back to 0.
     */
    public void resetHeaderTranslation() {
        // At 0 there is nothing to animate. Otherwise the header slides back over 250 ms, and each
        // frame updates the field as well as the view.
        if (headerTranslation != 0) {
            ValueAnimator headerAnimator = ValueAnimator.ofInt(headerTranslation, 0);
            headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    headerTranslation = (int) valueAnimator.getAnimatedValue();
                    headerContainer.setTranslationY(headerTranslation);
                }
            });
            headerAnimator.setDuration(250);
            headerAnimator.setInterpolator(new DecelerateInterpolator());
            headerAnimator.start();
        }

    }

    /**
     * Resumes the animation of the top photo.
     */
    protected void resumeTopPhotoAnimation() {
        // Under the same checks as animateTopPhoto, a stopped animator restarts from its start
        // value. On KitKat and later, a running or paused one continues from where it was.
        if (topPhotoAnimator != null && animationsEnabled && (appResources.getInteger(R.integer.top_photo_animation_duration) > 0)) {
            if (!topPhotoAnimator.isRunning()) {
                topPhotoAnimator.start();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                topPhotoAnimator.resume();
            }
        }
    }

    /**
     * Animates the height of the photo container to topPhotoOffsetLimit.
     */
    protected void animatePhotoHeight() {
        // Animates from the current height to topPhotoOffsetLimit over 200 ms; equal heights skip
        // the animation.
        final int start = photoContainer.getHeight();
        final int end = topPhotoOffsetLimit;

        if (start != end) {
            ValueAnimator slideAnimator = ValueAnimator.ofInt(start, end);

            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    setPhotoHeight(value);
                }
            });
            slideAnimator.setDuration(200);
            slideAnimator.setInterpolator(new DecelerateInterpolator());
            slideAnimator.start();
        }
    }

    /**
     * Pause the animation if the animation is not null.
     */
    protected void pauseTopPhotoAnimation() {
        // Before KitKat there is no pause, so the pan is cancelled and resumeTopPhotoAnimation
        // later restarts it from the beginning.
        if (topPhotoAnimator != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                topPhotoAnimator.cancel();
            } else {
                topPhotoAnimator.pause();
            }
        }
    }

    /**
     * Fade the toolbar from an opaque to a transparent color.
     */
    protected void fadeOutToolbar() {
        // A running fade-in is cancelled first, and the fade-out always starts from full opacity.
        if (toolbarAlphaAnimator != null && toolbarAlphaAnimator.isRunning()) {
            toolbarAlphaAnimator.cancel();
        }
        toolbarAlphaAnimator = ValueAnimator.ofInt(255, 0);
        toolbarAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int alpha = (Integer) valueAnimator.getAnimatedValue();
                headerContainer.getBackground().setAlpha(alpha);
            }
        });
        toolbarAlphaAnimator.setDuration(250);
        toolbarAlphaAnimator.start();
        // Marked transparent at once rather than at the end of the fade, so the scroll logic sees
        // the new state immediately.
        headerTransparent = true;
        restoreStatusBar();
    }

    /**
     * This method notifies the current visible fragment to refresh
     * its data.
     */
    protected void refreshCurrentFragment() {
        // No adapter yet means no fragments to refresh.
        if (fragmentAdapter == null) {
            return;
        }

        int currentPos = viewPager.getCurrentItem();
        Fragment frag = fragmentAdapter.getRegisteredFragment(currentPos);
        // Only fragments implementing IKioskContentFragment are refreshed; other page types are
        // left alone.
        if (frag != null && frag instanceof IKioskContentFragment) {
            ((IKioskContentFragment) frag).refresh();
        }
    }

    /**
     * If the data loader task is not finished or cancelled, it's cancelled.
     */
    protected void cancelLoadTask() {
        // Only a task that is neither finished nor already cancelled is cancelled; cancel(false)
        // lets a running doInBackground finish.
        if (loadDataTask != null && loadDataTask.getStatus() != AsyncTask.Status.FINISHED &&
                !loadDataTask.isCancelled()) {
            loadDataTask.cancel(false);
        }
    }

    /**
     * If the current instance is of type IKioskContentFragment, it's stopped.
     */
    protected void stopCurrentFragment() {
        // Same lookup as refreshCurrentFragment, but it ends in stop.
        if (fragmentAdapter == null) {
            return;
        }

        int currentPos = viewPager.getCurrentItem();
        Fragment frag = fragmentAdapter.getRegisteredFragment(currentPos);
        if (frag != null && frag instanceof IKioskContentFragment) {
            ((IKioskContentFragment) frag)
                    .stop();
        }
    }

    /**
     * Check if the user has already selected a region. If that is not the case,
     * the first region is selected.
     */
    protected void ensureRegionSelected() {
        // Runs when no stored region id matches an entry in the config's regions: it selects page
        // 0 with a visible toolbar, stores the first region, and registers push titles for it.
        if (findSelectedRegion() == null) {
            currentPage = 0;

            // runOnUiThread runs the toolbar animation directly when already on the UI thread and
            // posts it otherwise.
            runOnUiThread(this::showToolbar);

            // Select the first region
            JSONArray regions = config.optJSONArray("regions");
            if (regions != null && regions.length() > 0) {
                JSONObject firstRegion = regions.optJSONObject(0);
                if (firstRegion != null) {
                    // Stored under the config's id, the key findSelectedRegion reads; a region
                    // without an id stores 0, which findSelectedRegion treats as no selection.
                    UserConfig.setRegionId(firstRegion.optInt("id"), config.optString("id"));
                }
            }

            // Push titles are re-registered whenever a default region is picked.
            registerPushTitles();
        }
    }

    /**
     * Creates a new adapter and calls method to setup the adapter adding all fragments
     *
     * @param smoothScrollToCurrentItem
     */
    public void createAdapter(boolean smoothScrollToCurrentItem) {
        L.verbose(TAG, "Creating new adapter");

        // The adapter, with its snapshot of the current fields, is built on the calling thread,
        // while its setup is handed to the UI thread.
        fragmentAdapter = createPagerAdapter();
        postSetupAdapter(smoothScrollToCurrentItem);
    }

    /**
     * Starts loading provisionals for KioskGridFragment
     */
    protected void loadGridProvisionals() {
        // Loads on io, shows the grid or the empty message on the main thread, and hides progress
        // in both cases.
        loadProvisionals()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(() -> this.hideLoading())
            .subscribe(kt -> showKioskGrid(kt), error -> onProvisionalsFailed(error));
    }

    /**
     * Build the arguments for the KioskGridFragment.
     *
     * @param titles The titles to fetch for this kiosk.
     * @param provisionals if not null, display only the provisionals specified in this list.
     * @param demoProvisional the demo catalog.
     */
    protected Bundle buildGridArguments(String[] titles, List<ProvisionalKt.ProvisionalItem> provisionals,
                                               boolean showArchive, ProvisionalKt.ProvisionalItem demoProvisional,
                                               boolean showSectionsUnderCoverCard, int startPosition) {
        Bundle kioskFragmentBundle = new Bundle();
        kioskFragmentBundle.putStringArray("com.velrotor.areader.titles_in_grid_kiosk_fragment", titles);
        kioskFragmentBundle.putSerializable("com.velrotor.areader.kiosk_demo_provisional", demoProvisional);
        kioskFragmentBundle.putBoolean("com.velrotor.areader.enable_archive", showArchive);
        // Defaults to the grid_layout flag, whereas buildTitleArguments defaults to false.
        kioskFragmentBundle.putBoolean("extra_load_cover_image_on_tab_selection",
                this.config.optBoolean("load_cover_image_on_tab_selection", this.config.optBoolean("grid_layout")));
        kioskFragmentBundle.putBoolean("com.velrotor.areader.sections_under_cover_card", showSectionsUnderCoverCard);
        kioskFragmentBundle.putInt("extra_position", startPosition);

        // Copied into an ArrayList because putSerializable needs a Serializable list type.
        if (provisionals != null) {
            ArrayList<ProvisionalKt.ProvisionalItem> provisionalsList = new ArrayList<>(provisionals);
            kioskFragmentBundle.putSerializable("com.velrotor.reader.archive_kiosk_fragment_provisional_list", provisionalsList);
        }
        return kioskFragmentBundle;
    }

    /**
     * If network is not available, go to LibraryActivity.
     *
     * @param connected boolean
     */
    @Override
    protected void onNetworkAvailable(boolean connected) {
        // Losing the network sends the user to the library with a message and closes the kiosk.
        if (!connected) {
            Intent intent = new Intent(this, LibraryActivity.class);
            intent.putExtra(LibraryActivity.EXTRA_MESSAGE, appResources.getString(R.string.no_network_connection));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Build the arguments for the KioskTitleFragment.
     *
     * @param titles The titles to fetch for this kiosk.
     */
    protected Bundle buildTitleArguments(String[] titles, boolean showSectionsUnderCoverCard, int startPosition) {
        Bundle kioskFragmentBundle = new Bundle();
        kioskFragmentBundle.putStringArray("com.velrotor.areader.titles_in_grid_kiosk_fragment", titles);
        kioskFragmentBundle.putBoolean("extra_load_cover_image_on_tab_selection", this.config.optBoolean("load_cover_image_on_tab_selection"));
        kioskFragmentBundle.putBoolean("com.velrotor.areader.sections_under_cover_card", showSectionsUnderCoverCard);
        kioskFragmentBundle.putInt("extra_position", startPosition);

        return kioskFragmentBundle;
    }

    /**
     * Same container switch as showKioskGrid, but without loading provisionals first; the fragment
     * gets only the titles.
     */
    protected void showTitleFragment() {
        final int containerId = R.id.kiosk_fragment_container;
        View container = findViewById(containerId);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);

        this.headerMaxHeight = this.getHeaderHeight();

        // Avoids adding a second title fragment when one was restored after recreation.
        if (getSupportFragmentManager().findFragmentByTag("com.velrotor.areader.KIOSK_FRAGMENT_TAG") == null) {
            Fragment kioskTitleFragment = createTitleFragment(
                    buildTitleArguments(this.titles, this.showSectionsUnderCoverCard, 0));
            FragmentTransaction titleFragmentTransaction = getSupportFragmentManager().beginTransaction();
            titleFragmentTransaction.replace(containerId, kioskTitleFragment, "com.velrotor.areader.KIOSK_FRAGMENT_TAG");
            titleFragmentTransaction.commit();
        }
    }

    /**
     * Downloads advertisement data in the background.
     */
    protected void downloadAds() {
        // The old task is flagged, so if it is still waiting for the lock it skips loading.
        if (adTask != null) {
            adTask.cancel(false);
        }
        adTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Locking on the AdUtility class lets only one task fetch and load ads at a time.
                synchronized (AdUtility.class) {
                    if (!isCancelled()) {
                        AdUtility.loadAds(AdUtility.getAds());
                    }
                }
                return null;
            }
        };
        adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Load all the kiosk data.
     *
     * @param smoothScrollToCurrentItem
     *            if true then the view pager will scroll to the current page
     *            with animation
     * @param autoRefresh
     *            if true then new data is shown directly instead of through
     *            a snackbar
     * @param refreshRegionContent
     *            if true then a region is selected if none is selected yet
     */

    protected void loadKioskData(boolean smoothScrollToCurrentItem, final boolean autoRefresh, final boolean refreshRegionContent) {
        // A previous load still in flight is dropped, so two loads never update the same fields.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        L.debug(TAG, "executeLoadKioskData, smoothScrollToCurrentItem=" + smoothScrollToCurrentItem +
                ", autoRefresh=" + autoRefresh + ", refreshRegionContent=" + refreshRegionContent);

        // Only callers that pass refreshRegionContent make sure a region exists first.
        if (hasRegions && refreshRegionContent) {
            this.ensureRegionSelected();
        }

        // Reads the stored tab for this kiosk, with the current page as the fallback.
        this.currentPage = UserConfig.getTabPosition(this.getKioskId(), this.currentPage);

        try {
            // A selected region overrides the titles and the toolbar title; without one, the
            // titles from onCreate stay.
            JSONObject currentRegion = findSelectedRegion();
            if (currentRegion != null) {
                this.titles = JSONHelper.toStringArray(currentRegion.optJSONArray("titles"));
                String regionTitle = currentRegion.optString("title");
                // Posted to the main thread, since setTitle touches the action bar.
                mainHandler.post(()-> applyTitle(regionTitle));
            }
        } catch (Exception e) {
            // Any failure while reading the region aborts the load with an error message, before
            // any network work starts.
            L.failure(TAG, "IOException: " + e.getMessage(), e);
            showErrorMessage(R.string.error_loading_kiosk);
            return;
        }

        // Order of work: provisionals load on io, buildProvisionalSource merges the enabled
        // sources, filter keeps the positive masks, toList collects them once every source has
        // finished, and onProvisionalsLoaded reacts, still on io. Only the final callbacks run on
        // the main thread, where progress is hidden and onKioskDataLoaded or onLoadError is
        // called.
        loadDisposable = this.loadProvisionals()
            .compose(bindToLifecycle())
            .flatMapPublisher(kt -> buildProvisionalSource(kt))
            .filter(integer -> integer > 0)
            .toList()
            .flatMapCompletable(changedFlags -> onProvisionalsLoaded(autoRefresh, smoothScrollToCurrentItem, changedFlags))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(() -> hideProgress())
            .subscribe(() -> onKioskDataLoaded(), error -> onLoadError(error));
    }

    /**
     * Start background loading of news article data.
     */
    protected void loadArticleData() {
        // Load news article data
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Reads the field once, so a reload that replaces the list meanwhile doesn't
                // change the list used here.
                List<ProvisionalKt.ProvisionalItem> provisionalItems = KioskActivity.this.provisionalItems;
                ProvisionalKt.ProvisionalItem primaryProvisional = null;
                AbstractCatalogData primaryCatalog = null;
                if (provisionalItems != null && provisionalItems.size() > 0) {
                    primaryProvisional = provisionalItems.get(0);
                    // The database lookup tells whether the first provisional's catalog is stored
                    // locally.
                    primaryCatalog = DatabaseHelper.getDatabaseHelper().getCatalog(primaryProvisional.getCustomer(), primaryProvisional.getCatalog());
                }
                // A stored catalog gets its full article data loaded.
                if (primaryCatalog != null) {
                    ArticleDataHolder.getInstance().loadArticleData(primaryCatalog.getCustomer(), primaryCatalog.getCatalogId(), primaryCatalog.getFolderId(), true, 1, true, true, true, null);
                } else if (primaryProvisional != null) {
                    ArticleDataHolder holder = ArticleDataHolder.getInstance();
                    // Without a stored catalog only the template manifest is loaded, and only when
                    // the holder has none or has one for a different customer or folder; folder
                    // ids are compared as strings.
                    if (holder.getTemplateManifest() == null || !primaryProvisional.getCustomer().equals(holder.getTemplateManifest().getCustomer())
                            || !Long.toString(primaryProvisional.getFolderId()).equals(holder.getTemplateManifest().getFolderId())) {
                        try {
                            holder.setTemplateManifest(TemplateManifest.load(primaryProvisional.getCustomer(), Long.toString(primaryProvisional.getFolderId())));
                            L.debug(TAG, "Loaded template manifest to ArticleDataHolder");
                        } catch (FileNotFoundException e) {
                            // A missing manifest file is expected and only logged at debug level.
                            L.debug(TAG, "Template manifest file not found");
                        } catch (IOException e) {
                            L.error(TAG, "IOException: " + e.getMessage(), e);
                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks for teaser and catalog updates of the first provisional item.
     */
    @SuppressLint("CheckResult")
    protected void checkArticleUpdates() {
        // Needs at least one provisional; only the first one is checked for updates.
        if (provisionalItems.size() > 0) {
            ProvisionalKt.ProvisionalItem primaryProvisional = provisionalItems.get(0);

            // Both the teaser-card decision and the first provisional itself must have imported
            // articles.
            if (articlesImported && primaryProvisional.isArticlesImported()) {
                // The task's mask goes to onNewDataMask, which may show the snackbar;
                // cancellations are silent and other errors are logged.
                new UpdateTeasersAndCatalogTask(primaryProvisional, teaserRepository).run()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> onNewDataMask(integer), error -> {
                        if (!(error instanceof CancellationException)) {
                            L.error(TAG, "Error while trying to get updates", error);
                        }
                    });

            }
        }
    }

    /**
     * Fade out toolbar titles.
     */
    protected void fadeOutToolbarTitles() {
        // Tablets keep the toolbar titles visible at all times.
        if (Application.isTablet()) {
            return;
        }

        // One AlphaAnimation is shared by every text child. The views return to full opacity once
        // it ends, so the end callback hides them to keep them out of sight.
        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(400);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setToolbarTextVisible(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Only TextView children fade; icons and other views stay.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                toolbar.getChildAt(i).startAnimation(alpha);
            }
        }
    }

    /**
     * The createPagerAdapter() method instantiates the KioskFragmentPagerAdapter class.
     * @return a KioskFragmentAdapter
     */
    protected KioskFragmentAdapter createPagerAdapter() {
        // The argument snapshot is taken here, so the fields must hold the new data before this
        // call.
        return new KioskFragmentPagerAdapter(getSupportFragmentManager(), new KioskFragmentPagerAdapterArguments(), this);
    }
    /**
     * Create KioskGridFragment.
     *
     * @param kioskFragmentBundle
     *            the bundle containing the arguments
     * @return a KioskGridFragment
     */
    protected KioskGridFragment createGridFragment(Bundle kioskFragmentBundle) {
        return KioskGridFragment.newInstance(kioskFragmentBundle);
    }

    public String getKioskId() {
        return kioskId;
    }

    /**
     * Create KioskTitleFragment.
     *
     * @param kioskFragmentBundle
     *            the bundle containing the arguments
     * @return a KioskTitleFragment
     */
    protected KioskTitleFragment createTitleFragment(Bundle kioskFragmentBundle) {
        return KioskTitleFragment.newInstance(kioskFragmentBundle);
    }

    /**
     * Create the PageChangeListener.
     *
     * @return the PageChangeListener
     */
    protected ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected page becomes currentPage, which onScrolled uses to filter scroll
                // events.
                currentPage = position;

                // The page is stored only with save_tab_selection, so that loadKioskData reopens
                // it next time.
                if (config.optBoolean("save_tab_selection")) {
                    UserConfig.setTabPosition(position, getKioskId());
                }
            }
        };
    }

    protected String getSubscribedTitles() {
        // Comma-joined list of all subscribed titles, saved as the push titles.
        return StringHelper.join(UserConfig.getAllTitles(), ",");
    }

    @Override
    public void showProgress(boolean show) {
        // Null-checked, so calls before initViews do nothing.
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Creates the load rss feed single
     *
     * @return the Single
     */
    protected Single<Integer> loadRssObservable() {
        // Each subscription runs fetchRssItems on the subscribing thread, which is io during kiosk
        // loads.
        return Single.create(            emitter -> {
            fetchRssItems(emitter);
        });
    }

    /**
     * Loads the top photo with the provided url, unless it is the same as the current url.
     *
     * @param url of the photo
     */
    public void loadTopPhoto(String url) {
        // A repeat of the current URL loads nothing, and with a scrim alpha of 0 or below no photo
        // is ever loaded.
        if ((currentTopPhotoUrl == null || !currentTopPhotoUrl.equals(url)) &&
                ResourcesUtilities.getFloat(R.dimen.top_photo_scrim_alpha) > 0) {
            // Stored before the request starts, so a second call for the same URL during loading
            // is skipped.
            currentTopPhotoUrl = url;
            L.debug(TAG, "Loading top photo: " + currentTopPhotoUrl);
            // Clears the old image and shows a plain background while the new one loads.
            topPhotoView.setImageDrawable(null);
            topPhotoView.setBackgroundColor(UIHelper.getPhotoBackgroundColor(appResources.getColor(R.color.kiosk_header_background)));
            // Bound to the application context, so the pauseRequests and resumeRequests calls on
            // Glide.with(this) don't cover this load; the result goes to onTopPhotoLoaded.
            Glide.with(Application.getAppContext())
                    .load(currentTopPhotoUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> glideAnimation) {
                            onTopPhotoLoaded(drawable);
                        }
                    });
        }
    }

    /**
     * Finds the selected region, if there is one.
     *
     * @return the region or null
     */
    public JSONObject findSelectedRegion() {
        // Returns null when the config has no regions, when no region id was stored, or when the
        // stored id matches no entry.
        JSONArray regions = config.optJSONArray("regions");
        if (regions != null && regions.length() > 0) {
            int regionId = UserConfig.getRegionId(config.optString("id"));
            // Ids of 0 or less count as no selection.
            if (regionId > 0) {
                for (int i = 0; i < regions.length(); i++) {
                    JSONObject region = regions.optJSONObject(i);
                    if (region != null && regionId == region.optInt("id")) {
                        return region;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Translates the photo container in the x-axis depending on the page offset.
     *
     * @param offset The page offset
     */
    public void translateHeaderForOffset(float offset) {
        // Only region kiosks slide the photo with the page offset.
        if (hasRegions) {
            float translation;
            // Example with a 1080 px wide screen and offset 0.5: 540 px on phones and 540 * 0.33 =
            // 178.2 px on large screens; offset 1 gives 0.
            if (Screen.isLargeScreen()) {
                translation = (screenWidth - screenWidth * offset) * 0.33f;
            } else {
                translation = screenWidth - screenWidth * offset;
            }
            // Translations under 2 px snap to 0, so the photo settles exactly in place.
            photoContainer.setTranslationX(translation < 2 ? 0 : translation);
        }
    }

    public int getHeaderHeight() {
        // The tab row adds one action bar height when visible. For example, a 72 px status bar and
        // 168 px action bar give 72 + 168 + 168 = 408 px with tabs and 240 px without.
        final int offset = tabLayout.getVisibility() == View.VISIBLE ? ResourcesUtilities.getActionBarHeight() : 0;
        final int toolbarHeight = ResourcesUtilities.getActionBarHeight() + offset;
        return statusBarHeight + toolbarHeight;
    }

    /**
     * This method notifies the current visible fragment to reload its content,
     * if it is a KioskContentFragment.
     */

    protected void refreshContent() {
        // Same lookup as refreshCurrentFragment, but only KioskContentFragment pages reload.
        if (fragmentAdapter == null) {
            return;
        }

        int currentPos = viewPager.getCurrentItem();
        Fragment frag = fragmentAdapter.getRegisteredFragment(currentPos);
        if (frag != null && frag instanceof KioskContentFragment) {
            ((KioskContentFragment) frag).reloadContent();
        }
    }

    /**
     * Computes the duration of the top photo's animation.
     * @return the duration of the animation once started.
     */
    protected int computeAnimationDuration() {
        // TypedValue lets a float be read from a dimension resource, with references resolved.
        TypedValue outValue = new TypedValue();
        appResources.getValue(R.dimen.top_photo_animation_factor, outValue, true);
        // The integer duration is scaled by the float factor and truncated; for example 20000 *
        // 1.5 gives 30000 ms.
        final float animationDuration = appResources.getInteger(R.integer.top_photo_animation_duration) * outValue.getFloat();
        L.verbose(TAG, "Top photo animation duration " + animationDuration);
        return (int) animationDuration;
    }

    /**
     * Compute the scaling of the top photo view.
     * @return the scaling of the top photo
     */
    protected float computeTopPhotoScale() {
        TypedValue outValue = new TypedValue();
        appResources.getValue(R.dimen.top_photo_scale, outValue, true);
        float scale = outValue.getFloat();
        appResources.getValue(R.dimen.top_photo_scale_factor, outValue, true);
        // The scale is the product of two float resources, for example 1.5 * 1.2 = 1.8; the same
        // TypedValue is reused for both reads.
        scale *= outValue.getFloat();
        L.verbose(TAG, "Top photo scaled by " + scale);
        return scale;
    }

    /**
     * This starts the RSS detail screen (the live feed's) for result, at the clicked item.
     *
     * @param rssItem
     *            - the clicked item
     * @param rssItems
     *            - a list of rss items, to sync at the detail activity.
     */
    protected void openRssDetail(FullRSS rssItem, ArrayList<FullRSS> rssItems) {
        Intent intent = new Intent(this, LiveFeedDetailActivity.class);
        intent.putExtra("extra_rss_guid", rssItem.getGuid());
        intent.putExtra("extra_rss_list", rssItems);
        // indexOf gives -1 when the item isn't in the list.
        intent.putExtra("position_livefeed_clicked", rssItems.indexOf(rssItem));
        // Request code 1003 makes onActivityResult refresh and then stop the current fragment.
        startActivityForResult(intent, 1003);
    }

    /**
     * Computes the top photo's offset.
     * @return the offset in pixels
     */
    protected float computeTopPhotoOffset() {
        // Sum of two dimensions in pixels, used as the vertical translation of the photo matrix.
        return appResources.getDimension(R.dimen.top_photo_offset)
                + appResources.getDimension(R.dimen.top_photo_extra_offset);
    }

    /**
     * Open RSS item either in external browser or detail activity.
     *
     * @param rssItem
     */
    protected void openRssItem(FullRSS rssItem, ArrayList<FullRSS> rssItems) {
        // Direct opening needs both the resource flag and a valid URL; otherwise the detail screen
        // is used.
        if (appResources.getBoolean(R.bool.open_rss_links_directly) && URLHelper.isValidUrl(rssItem.getUrl())) {
            // If allowed and URL, navigate directly to URL.
            try {
                TrackingUtilities.INSTANCE.trackRssOpened(rssItem);
                // An app setting chooses between the in-app web screen and an external browser.
                if (Application.getInstance().getBooleanValue(R.bool.open_rss_in_web_activity)) {
                    WebActivity.start(this, rssItem.getUrl(), Application.getInstance().getStringValue(R.string.rss_web_title));
                } else {
                    Intent browserIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(rssItem.getUrl()));
                    startActivity(browserIntent);
                }
            } catch (ActivityNotFoundException exception) {
                // Browser not installed, invoke detail activity instead.
                openRssDetail(rssItem, rssItems);
            }

            // In every direct-open case, including the detail fallback, the item is marked read
            // and the current fragment stopped.
            rssItem.markAsRead();
            stopCurrentFragment();
        } else {
            // If no URL, navigate to detail activity instead.
            for (int j = 0; j < this.rssItems.size(); j++) {
                // The detail screen opens only when the item is in the activity's own rssItems
                // list; otherwise the click does nothing.
                if (this.rssItems.get(j).equals(rssItem)) {
                    openRssDetail(rssItem, rssItems);
                    break;
                }
            }
        }
    }

    /**
     * Create a single that returns the youtube content
     *
     * @return the YouTube change mask
     */

    protected Single<Integer> loadYoutubeObservable() {
        // Runs fetchYoutubeItems on the subscribing thread.
        return Single.create(            emitter -> {
            fetchYoutubeItems(emitter);
        });
    }

    /**
     * Recreate the adapter of the ViewPager
     *
     * @param smoothScrollToCurrentItem
     *            if true then the view pager will scroll to the current page with animation
     */
    protected void reloadAdapter(boolean smoothScrollToCurrentItem) {
        // A destroyed activity gets no new fragments or pager.
        if (isDestroyed()) {
            return;
        }
        try {
            // A configured fixed photo URL wins; otherwise the first provisional's cover is used,
            // and with neither the resource value stays.
            String coverImageUrl = appResources.getString(R.string.kiosk_top_photo_url);

            if (TextUtils.isEmpty(coverImageUrl)) {
                if (provisionalItems.size() > 0) {
                    // Default image from publication
                    ProvisionalKt.ProvisionalItem frontPage = provisionalItems.get(0);
                    coverImageUrl = frontPage.getCoverImageUrl();
                }
            }
            final String fCoverImageUrl = coverImageUrl;

            // Photo loading touches views, so it runs on the UI thread, while createAdapter may
            // still be called from an io thread.
            runOnUiThread(() -> showTopPhoto(fCoverImageUrl));
            createAdapter(smoothScrollToCurrentItem);
        } catch (IllegalStateException ise) {
            // Logged only; this covers fragment work attempted after the state was saved.
            L.warnThrowable(TAG, ise.getMessage(), ise);
        }
    }

    /**
     * Saves the subscribed titles as push titles and sends the cloud messaging
     * token in the background.
     */
    protected void registerPushTitles() {
        // Save all subscribed titles
        ReaderPreferenceUtilities.putString("push_titles", getSubscribedTitles());

        // Without a token, only the push titles are saved.
        final String token = CloudMessagingUtilities.getRegistrationId();
        if (!TextUtils.isEmpty(token)) {
            // A previous task that hasn't reached its check below skips registering.
            if (cloudMessagingTask != null) {
                cloudMessagingTask.cancel(false);
            }
            cloudMessagingTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Registration is skipped once the task is cancelled or once the activity is
                    // finishing or destroyed.
                    if (!isCancelled() && !isDestroyedOrFinishing()) {
                        CloudMessagingUtilities.registerToken(token);
                    }
                    return null;
                }
            };
            // execute uses AsyncTask's serial executor, unlike the other tasks in this class,
            // which use the thread pool.
            cloudMessagingTask.execute();
        }
    }

    /**
     * Marks the demo catalog as downloaded and reloads the adapter, if the demo
     * issue is enabled and not yet marked.
     */
    protected void checkDemoIssue() {
        // Runs only once: the preference is set here, and from then on buildProvisionalSource
        // drops the demo provisional; it is dropped here too, so the reload no longer shows it.
        if (config.optBoolean("demo_issue", appResources.getBoolean(R.bool.demo_issue)) && !ReaderPreferenceUtilities.isSet("has_demo_catalog_been_downloaded")) {
            // isSet is true for any stored value, so an explicit false stored elsewhere also stops
            // this branch.
            ReaderPreferenceUtilities.setBoolean("has_demo_catalog_been_downloaded", true);
            demoProvisional = null;

            reloadAdapter(false);
        }
    }

    /**
     * The dismissSnackbar() method is used to dismiss the snackbar when showing
     * the top photo.
     */
    protected void dismissSnackbar() {
        // Only a visible snackbar is dropped; one hidden by scrolling stays referenced, and
        // onScrollChanged can show it again.
        if (this.snackbar != null && this.snackbar.isShown()) {
            this.snackbar.dismiss();
            this.snackbar = null;
        }
    }

    protected void initViews() {
        // The config must be chosen first, since every later step and most methods read it.
        this.config = AppConfig.getInstance().getKioskConfigs().getById(getKioskConfigId());
        // optString gives "" when the config has no id.
        this.kioskId = this.config.optString("id");

        // Scale and offset are read before any photo loads, because the matrix built in
        // onTopPhotoLoaded uses them.
        this.topPhotoScale = computeTopPhotoScale();
        this.topPhotoOffset = computeTopPhotoOffset();

        // Get shared views

        this.toolbar = getToolbar();
        toolbar.setBackgroundColor(appResources.getColor(R.color.toolbar_background));
        headerContainer = findViewById(R.id.kiosk_header_container);
        tabLayout = findViewById(R.id.kiosk_tabs);
        // Tabs are inflated from kiosk_tab, with the system text1 id as their label.
        tabLayout.setCustomTabView(R.layout.kiosk_tab, android.R.id.text1);
        // Default maximum; grid and title modes lower it later.
        headerMaxHeight = appResources.getDimensionPixelSize(R.dimen.kiosk_header_max_height);
        tabLayout.setSelectedIndicatorColors(appResources.getColor(R.color.tab_indicator));
        // Page scroll offsets come back through onPageOffset to slide the photo.
        tabLayout.setPageOffsetListener(this);
        topPhotoView = findViewById(R.id.kiosk_top_photo);
        photoContainer = findViewById(R.id.kiosk_top_photo_container);
        topPhotoAnimationDuration = computeAnimationDuration();
        // Converted from bytes to megabytes by two divisions by 1024; for example, 268435456 bytes
        // give 256 MB and a limit of 2.
        long maxMemory = Runtime.getRuntime().maxMemory();
        maxMemory /= 1024L;
        maxMemory /= 1024L;
        // Use a larger offscreen page limit when at least 128 MB are available.
        int offscreenPageLimit = maxMemory >= 128 ? 2 : 1;
        viewPager = findViewById(R.id.kiosk_view_pager);
        // The limit is how many pages on each side of the current one the pager keeps alive.
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        progressBar = findViewById(R.id.kiosk_progress);

        // getSize on the default display gives the app window's size in pixels.
        Point windowSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(windowSize);
        screenHeight = windowSize.y;
        screenWidth = windowSize.x;
        statusBarHeight = ResourcesUtilities.getStatusBarHeight();
        // onCreate lays content out behind the status bar with the fullscreen layout flags, so the
        // header is padded by the bar's height.
        applyStatusBarPadding();
    }

    /**
     * Check if the first provisional in the list is the same as the one of the first fragment
     */
    protected boolean isFirstFragmentSame(List<ProvisionalKt.ProvisionalItem> newProvisionals) {
        // Called only with an adapter present; with regions, the first content page is index 1.
        Fragment firstFrag = fragmentAdapter.getRegisteredFragment(this.hasRegions ? 1 : 0);
        if (firstFrag != null && firstFrag instanceof IKioskContentFragment) {
            ProvisionalKt.ProvisionalItem firstProvisional = ((IKioskContentFragment) firstFrag).getProvisional();
            if (newProvisionals != null && newProvisionals.size() > 0 && firstProvisional != null) {
                // A first fragment that shows another catalog than the new first item counts as a
                // difference.
                if (newProvisionals.get(0).getCatalog() != firstProvisional.getCatalog()) {
                    L.debug(TAG, "First fragment did not have first provisional");
                    return false;
                }
            }
        }
        // A missing fragment, one of another type, or missing data counts as the same.
        return true;
    }

    @Override
    public void onPageOffset(float offset) {
        // Forwarded from SlidingTabLayout while the pager scrolls between pages.
        translateHeaderForOffset(offset);
    }

    /**
     * Update the height, background and translation of the header.
     *
     * @param firstItemOffset    - the offset of the first visible list item
     * @param firstItemTopOffset - a number for the top offset of the first visible item, use
     *                           0 for no change
     */
    public void updateHeaderOnScroll(int firstItemOffset, int firstItemTopOffset) {
        // Distance from the header's top to the first item's top; for example, a max height of 600
        // and an offset of 100 give 500.
        int currentFirstItemTop = headerMaxHeight - firstItemOffset;
        int toolbarAndTabHeight = getHeaderHeight();

        // With a toolbar-and-tab height of 408 px, 500 takes this branch and sizes the header to
        // 500, while an offset of 300 gives 300 and goes to the else branch.
        if (currentFirstItemTop >= toolbarAndTabHeight) {
            // First item is still further down than the standard toolbar + tab height
            L.verbose(TAG,
                    "First item is still further down than the standard toolbar + tab height");
            // Coming back down after the header turned solid: fade the header and titles out,
            // restore the status bar and resume the pan.
            if (!headerTransparent) {
                fadeOutToolbar();
                fadeOutToolbarTitles();
                restoreStatusBar();
                resumeTopPhotoAnimation();
            }
            if (currentFirstItemTop < toolbarAndTabHeight) {
                setHeaderHeight(toolbarAndTabHeight);
            } else {
                setHeaderHeight(currentFirstItemTop);
            }
            // An expanded header is never shifted.
            headerTranslation = 0;
        } else {
            // First item is going up behind the standard toolbar + tab height
            int headerOffset = tabLayout.getVisibility() == View.VISIBLE ? ResourcesUtilities.getActionBarHeight() : 0;
            // Turns solid once the first item passes the tab row plus status bar, for example
            // below 168 + 72 = 240 px; without tabs, only the status bar height counts.
            if (currentFirstItemTop < headerOffset + statusBarHeight) {
                setStatusBarSolid();
                // Switched at once without animation, and the pan pauses while the header is
                // solid.
                if (headerTransparent) {
                    if (toolbarAlphaAnimator != null && toolbarAlphaAnimator.isRunning()) {
                        toolbarAlphaAnimator.cancel();
                    }

                    headerContainer.setBackgroundColor(appResources.getColor(R.color.kiosk_header_background));

                    setToolbarTextVisible(true);

                    headerTransparent = false;
                    pauseTopPhotoAnimation();
                }
            }
            // LayoutParams are touched only on a height change, since each change forces a layout
            // pass.
            int oldHeaderContainerHeight = headerContainer.getHeight();
            // Avoid unnecessary expensive LayoutParams modifications
            if (oldHeaderContainerHeight != toolbarAndTabHeight) {
                setHeaderHeight(toolbarAndTabHeight);
                if (currentFirstItemTop > 0) {
                    // The height change is folded into the translation. Shrinking from 500 to 408
                    // adds 92, which the clamp below may cut back to 0.
                    headerTranslation -= toolbarAndTabHeight - oldHeaderContainerHeight;
                }
            }
            // A positive dy, scrolling further up, pushes the header up by the same number of
            // pixels.
            headerTranslation -= firstItemTopOffset;
            // Clamped between minus the header height and 0, so the header never moves below its
            // place or further up than its own height.
            if (headerTranslation > 0) {
                headerTranslation = 0;
            }
            if (-headerTranslation > headerContainer.getHeight()) {
                headerTranslation = -headerContainer.getHeight();
            }
        }
        // Applied in both branches, including the reset to 0.
        this.headerContainer.setTranslationY(headerTranslation);
    }

    /**
     * Check if the kioskId matches that of the first defined in the configuration.
     *
     * @return  true if this kioskId is the same as the kioskId found first in the
     *          configuration.
     */
    public boolean isFirstKiosk() {
        String id = this.getKioskConfigId();
        // Compares this kiosk's config id with the id of the first configured kiosk.
        String configId = AppConfig.getInstance().getKioskConfigs().getAt(0).optString("id");
        return id.equals(configId);
    }

    /**
     * Animate the top photo and its scrim.
     *
     * @param firstItemOffset    the offset of the first visible list item
     * @param firstItemTopOffset an number for the top offset of the first visible item, use
     *                           0 for no change
     */
    public void onScrollChanged(int firstItemOffset, int firstItemTopOffset) {
        // Don't animate while the first page of a kiosk with regions is showing
        if (this.hasRegions && this.viewPager.getCurrentItem() == 0) {
            // Page 0 of a region kiosk leaves the header and photo as they are.
            return;
        }

        // A positive dy hides the new-content snackbar; zero or a negative dy shows it again.
        if (snackbar != null) {
            if (firstItemTopOffset > 0) {
                snackbar.dismiss();
            } else {
                snackbar.show();
            }
        }
        // The photo moves first, then the header, and both use the same offsets.
        updatePhotoTranslation(firstItemOffset, firstItemTopOffset);
        updateHeaderOnScroll(firstItemOffset, firstItemTopOffset);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Progress shows while the result is handled. On success, the login state is refreshed and
        // the returned extras decide what opens next.
        if (requestCode == 9001) {
            showProgress(true);
            if (resultCode == RESULT_OK) {
                updateLoginState();
                if (data != null) {
                    // The extras may carry a catalog to open, with an article id, page and reorder
                    // flag, or an RSS list with the guid to open.
                    ProvisionalKt.ProvisionalItem provisionalItem = (ProvisionalKt.ProvisionalItem) data.getSerializableExtra("loginbuy.provisional_key");
                    String articleId = data.getStringExtra("refid");
                    int pageToOpenOnStart = data.getIntExtra(
                            SpreadActivity.EXTRA_PAGE, 1);
                    boolean reorderArticleToFront = data.getBooleanExtra(
                            "extra_reorder_article_to_front", false);
                    String rssGuid = data
                            .getStringExtra("extra_rss_guid");
                    ArrayList<FullRSS> rssList = (ArrayList<FullRSS>) data
                            .getSerializableExtra("extra_rss_list");
                    // A returned catalog wins over RSS, and this branch leaves the progress bar
                    // visible.
                    if (provisionalItem != null) {
                        openCatalog(provisionalItem, articleId, reorderArticleToFront, pageToOpenOnStart);
                    } else if (rssList != null) {
                        // Every item whose guid matches is opened.
                        for (FullRSS rssItem : rssList) {
                            if (rssItem.getGuid().equals(rssGuid)) {
                                openRssItem(rssItem, rssList);
                            }
                        }
                        showProgress(false);
                    } else {
                        showProgress(false);
                    }
                } else {
                    showProgress(false);
                }
                // After a successful result, the demo issue is marked downloaded if it is enabled.
                checkDemoIssue();
            } else {
                showProgress(false);
            }
        }
        // Returning logged in from settings (request 7001, also started by the S key) runs the
        // same demo check.
        if (requestCode == 7001 && resultCode == RESULT_OK && User.isLoggedIn()) {
            checkDemoIssue();
        }
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // Smart Lock credential
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                // A successful Smart Lock resolution stores the credential and runs the demo
                // check.
                handleCredential(credential);
                checkDemoIssue();
            }
        }
        // Request 1003 comes from openRssDetail. Both 1002 and 1003 refresh the current fragment,
        // and 1003 then stops it.
        if (requestCode == 1002 ||
                requestCode == 1003) {
            refreshCurrentFragment();
        }
        if (requestCode == 1003) {
            stopCurrentFragment();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the exit transition, matching the zero transition on entry in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        // Without a pending request, only the base class reacts to the connection.
        if (credentialRequestPending) {
            // Asks for password credentials of the configured account type.
            CredentialRequest crReq = new CredentialRequest.Builder()
                    .setPasswordLoginSupported(true)
                    .setAccountTypes("http://www.reader.example")
                    .build();
            Auth.CredentialsApi.request(googleApiClient, crReq).setResultCallback(
                    new ResultCallback<CredentialRequestResult>() {
                        @Override
                        public void onResult(CredentialRequestResult credentialRequestResult) {
                            // On success, the credential is handled as in the 1001 result path.
                            if (credentialRequestResult.getStatus().isSuccess()) {
                                Credential credential = credentialRequestResult.getCredential();
                                handleCredential(credential);
                                checkDemoIssue();
                            } else {
                                // A failure may start a resolution screen, which answers with
                                // request code 1001.
                                handleCredentialFailure(credentialRequestResult.getStatus());
                            }

                            // Cleared for both outcomes, so a later reconnect doesn't repeat the
                            // request.
                            credentialRequestPending = false;
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Offline at start: go to the library and return before any view setup, receiver
        // registration or loading.
        if (NetworksUtility.isOffline()) {
            L.debug(TAG, getString(R.string.no_network_connection));
            // Return to the library when there is no network
            Intent intent = new Intent(this, LibraryActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // Lays content out behind the status bar; applyStatusBarPadding compensates for this in
        // the header.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_kiosk);

        overridePendingTransition(0, 0);

        // Must run before the steps below, since it loads config and kioskId.
        initViews();

        // Get the sub titles to display
        UserConfig.initTitles(this.kioskId);
        // initTitles runs first for this kiosk id, then the titles are read.
        this.titles = UserConfig.getTitles(this.kioskId);

        // Apply config values to experience.
        applyConfig();

        if (Application.isTablet()) {
            isTablet = true;
        }
        // Toolbar titles are always visible on tablets; on phones they start hidden until the
        // header turns solid.
        setToolbarTextVisible(isTablet);

        // Top Photo initialization

        int topPhotoHeightDivisor = appResources.getInteger(R.integer.top_photo_height_divisor);
        topPhotoOffsetLimit = screenHeight / topPhotoHeightDivisor;

        // The photo area starts at the full window height only when startAnimationOnLoad is set.
        this.setPhotoHeight(startAnimationOnLoad ? screenHeight : topPhotoOffsetLimit);

        int themeBackgroundColor = appResources.getColor(R.color.kiosk_header_background);
        int defaultBackgroundColor = UIHelper.getPhotoBackgroundColor(themeBackgroundColor);
        // Tints the photo view with the background colour until an image loads and its scrim
        // animation takes over.
        topPhotoView.setColorFilter(UIHelper.createColorFilter(defaultBackgroundColor));

        if (savedInstanceState != null) {
            // Set when the state was saved on page 0 of a region kiosk; the header is then
            // restored opaque and expanded.
            boolean showSolidToolbar = savedInstanceState.getBoolean("com.velrotor.areader.show.solid.toolbar", false);
            if (showSolidToolbar) {
                fadeInToolbar();
                expandHeader(false);
            } else {
                // Otherwise the header height is rebuilt from the saved offset and height. For
                // example, max 600, offset 300 and a saved height of 408 give 708, which
                // setHeaderHeight caps at 600.
                int firstItemOffset = savedInstanceState.getInt("kiosk_first_item_offset");
                int headerContainerHeight = savedInstanceState.getInt("kiosk_header_container_height");
                int currentFirstItemTop = this.headerMaxHeight - firstItemOffset + headerContainerHeight;
                int toolbarAndTabHeight = getHeaderHeight();
                if (currentFirstItemTop < toolbarAndTabHeight) {
                    setHeaderHeight(toolbarAndTabHeight);
                    // When the top lies below the toolbar-and-tab height, the shortfall moves the
                    // header up; onPostCreate later adds the saved translation on top.
                    this.headerTranslation -= toolbarAndTabHeight - currentFirstItemTop;
                    this.headerContainer.setTranslationY(this.headerTranslation);
                } else {
                    setHeaderHeight(currentFirstItemTop);
                }
            }
            // The saved page wins over the default.
            this.currentPage = savedInstanceState.getInt("kiosk_view_pager_position", currentPage);
            long time = savedInstanceState.getLong("kiosk_save_state_time", 0);
            // State saved less than 10 s ago, for example 4 s earlier, lets the adapter keep its
            // fragments; older state or none rebuilds them.
            if (time > System.currentTimeMillis() - 10000L) {
                keepAdapterOnRestore = savedInstanceState.getBoolean("kiosk_keep_adapter_state", keepAdapterOnRestore);
            }
        } else {
            // A fresh start shows the full header.
            setHeaderHeight(this.headerMaxHeight);
            if (this.hasRegions) {
                // Region kiosks default to page 1, the first region content page, unless a tab
                // position was stored.
                this.currentPage = UserConfig.getTabPosition(this.getKioskId(), 1);
                // On the very first start of the first configured kiosk, page 0 is shown once with
                // the toolbar; the preference is then cleared so later starts skip this.
                if (isFirstKiosk() && ReaderPreferenceUtilities.getBoolean("com.velrotor.areader.show.region.picker.first.start", true)) {
                    currentPage = 0;
                    showToolbar();
                    ReaderPreferenceUtilities.setBoolean("com.velrotor.areader.show.region.picker.first.start", false);
                }
            }
        }

        // Whichever path finishes loading hides the progress bar.
        showProgress(true);
        
        // Grid layout wins over title_picker, and the pager path runs only when neither is set.
        if (isGridLayout) {
            loadGridProvisionals();
        } else if (config.optBoolean("title_picker")) {
            showTitleFragment();
        } else {
            // First load: scroll with animation, show data directly, and select a region if
            // needed.
            loadKioskData(true, true, true);
        }

        registerPowerSaveReceiver();
        // Read after loading has started; it only gates the photo pan.
        animationsEnabled = UIHelper.areAnimationsEnabled(getContentResolver());
        // Logged-out users trigger a Smart Lock credential request.
        if (!User.isLoggedIn()) {
            requestCredentials();
        }

        // Push titles are registered once, when none were ever saved.
        if (ReaderPreferenceUtilities.getString("push_titles") == null) {
            this.registerPushTitles();
        }

        if (config.has("web_views")) {
            // Create a WebView early, failures are ignored
            try {
                // The instance is discarded right away, and any Throwable, including errors, is
                // swallowed.
                new WebView(this);
            } catch (Throwable any) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Article data is cleared only when the activity is neither saving state nor finishing.
        if (!isSavingState && !isFinishing()) {
            ArticleDataHolder.getInstance().clear();
        }
        isSavingState = false;

        // Removing the listeners drops the animator's references to the matrix and the image view.
        if (topPhotoAnimator != null) {
            topPhotoAnimator.removeAllListeners();
            topPhotoAnimator.removeAllUpdateListeners();
        }
        // Not registered when onCreate left for the library.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerSaveReceiver != null) {
            unregisterReceiver(powerSaveReceiver);
        }
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        L.debug(TAG, "onDestroy called");
        super.onDestroy();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keyboard shortcuts: space opens the first provisional, L the shortcut content, S the
        // settings, and M toggles the drawer.
        if (KeyEvent.KEYCODE_SPACE == keyCode) {
            // Open the first provisional
            if (provisionalItems.size() > 0) {
                // With no provisionals, space falls through to super.
                showProgress(true);
                ProvisionalKt.ProvisionalItem provisionalItem = provisionalItems.get(0);
                openCatalog(provisionalItem, null, false, 0);
                return true;
            }
        } else if (KeyEvent.KEYCODE_L == keyCode) {
            openShortcutContent(null, 0, null, null);
            return true;
        } else if (KeyEvent.KEYCODE_S == keyCode) {
            // Open Settings
            startActivityForResult(new Intent(this, SettingsActivity.class), 7001);
            return true;
        } else if (KeyEvent.KEYCODE_M == keyCode) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                openDrawer();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the pan and Glide's activity-bound requests while the activity is not in the
        // foreground.
        pauseTopPhotoAnimation();
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the photo position with the same 0.8 parallax factor.
            topPhotoTranslation = savedInstanceState.getInt("kiosk_top_photo_translation");
            photoContainer.setTranslationY(topPhotoTranslation * 0.8f);
            headerTransparent = savedInstanceState.getBoolean("kiosk_header_container_transparent");
            // Added rather than assigned, because onCreate may already have moved the header for a
            // short first item.
            headerTranslation += savedInstanceState.getInt("kiosk_header_container_translation");
            headerContainer.setTranslationY(headerTranslation);
            // A solid header gets its opaque background and titles back at once, without
            // animation.
            if (!headerTransparent) {
                headerContainer.setBackgroundColor(appResources.getColor(R.color.kiosk_header_background));
                setToolbarTextVisible(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked under the config's tracking name, defaulting to "Coverflow".
        String kioskTracking = config.optString("tracking", "Coverflow");
        TrackingUtilities.INSTANCE.trackKioskScreen(kioskTracking);
        refreshDrawer();
        setActivityListener(this);
        Glide.with(this).resumeRequests();

        resumeTopPhotoAnimation();

        // Read into a local so that the null check and the status check use the same task.
        AsyncTask<Void, Void, Integer> loadDataTask = this.loadDataTask;
        AsyncTask.Status loadDataTaskStatus =
                loadDataTask != null ? loadDataTask.getStatus() : AsyncTask.Status.FINISHED;

        L.debug(TAG, "Load data task status: " + loadDataTaskStatus);
        L.debug(TAG, "mPagerAdapter exists " + (this.fragmentAdapter != null));
        // Reloads when titles exist and the task is FINISHED or null, or when no adapter exists
        // and no task is running; grid kiosks never reload here. Example: returning to a kiosk
        // with titles and no task gives FINISHED, and the reload offers news through the snackbar.
        if (((this.titles != null && loadDataTaskStatus == AsyncTask.Status.FINISHED) ||
                (loadDataTaskStatus != AsyncTask.Status.RUNNING && this.fragmentAdapter == null))
                && !isGridLayout) {
            boolean autoRefresh = false;
            // Not an auto refresh, so new content is offered through the snackbar instead of
            // rebuilding the visible pages.
            loadKioskData(false, autoRefresh, false);
        }

        // Lets the visible KioskContentFragment reload its content on every resume.
        refreshContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keep flag is always saved as true; onCreate honours it only within ten seconds.
        outState.putInt("kiosk_view_pager_position", currentPage);
        outState.putBoolean("kiosk_keep_adapter_state", true);
        outState.putLong("kiosk_save_state_time", System.currentTimeMillis());
        boolean configurationChange = isChangingConfigurations();
        // Outside a configuration change, or without an adapter, the saved fragment and view state
        // is removed, so a restored activity rebuilds fresh pages.
        if (fragmentAdapter == null || !configurationChange) {
            outState.remove("android:support:fragments");
            outState.remove("android:viewHierarchyState");
        }
        outState.putBoolean("kiosk_header_container_transparent", headerTransparent);
        outState.putInt("kiosk_header_container_translation", this.headerTranslation);
        outState.putInt("kiosk_header_container_height", headerContainer.getHeight());
        outState.putInt("kiosk_top_photo_translation", topPhotoTranslation);
        // The first item offset is recovered from the photo translation, which is its negation.
        outState.putInt("kiosk_first_item_offset", -topPhotoTranslation);
        // Page 0 of a region kiosk restores with a solid toolbar.
        if (this.hasRegions && this.viewPager.getCurrentItem() == 0) {
            outState.putBoolean("com.velrotor.areader.show.solid.toolbar", true);
        }

        // onDestroy checks this to keep article data.
        isSavingState = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Glide.with(this).onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Glide.with(this).onStop();

        // Stopping cancels the load task and hides progress.
        this.cancelLoadTask();

        this.showProgress(false);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        L.verbose(TAG, "onTrimMemory: " + level);
        // Glide frees memory at every trim level; the article cache is cleared only from
        // TRIM_MEMORY_MODERATE upward.
        Glide.get(this).onTrimMemory(level);
        if (level >= TRIM_MEMORY_MODERATE) {
            ArticleDataHolder.getInstance().clear();
        }
    }

    /**
     * Update the position of the top photo.
     *
     * @param firstItemOffset    - the offset of the first visible list item
     * @param firstItemTopOffset - a number for the top offset of the first visible item, use
     *                           0 for no change
     */
    protected void updatePhotoTranslation(int firstItemOffset, int firstItemTopOffset) {
        // Example: an offset of 300 gives -300 and moves the container by -240; negative offsets
        // give 0.
        topPhotoTranslation = -firstItemOffset;
        if (topPhotoTranslation > 0) {
            topPhotoTranslation = 0;
        }
        photoContainer.setTranslationY(topPhotoTranslation * 0.8f);
    }

    @Override
    public void onPickerDismissed() {
        // Dismissing the picker jumps to the first content page with animation.
        this.currentPage = 1;
        this.viewPager.setCurrentItem(1, true);
    }

    public void setToolbarTextVisible(boolean visible) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                // INVISIBLE keeps the views' space, so the toolbar layout doesn't shift.
                toolbar.getChildAt(i).setVisibility(
                        visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Set the header height.
     *
     * @param height - the height to set. Use maximum height if height is larger
     *               than the maximum height.
     */
    protected void setHeaderHeight(int height) {
        if (headerContainer != null) {
            // Grid kiosks ignore the argument and always use toolbar plus status bar height;
            // otherwise heights above headerMaxHeight are capped.
            if (this.isGridLayout) {
                height = ResourcesUtilities.getActionBarHeight() + statusBarHeight;
            } else if (height > headerMaxHeight) {
                height = headerMaxHeight;
            }
            // The cast requires the header's layout params to be FrameLayout params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headerContainer
                    .getLayoutParams();
            params.height = height;
            headerContainer.setLayoutParams(params);
            L.verbose(TAG, "Header height set to " + height);
        }
    }

    /**
     * Add status bar padding to the header container.
     */
    protected void applyStatusBarPadding() {
        // Only the top padding changes; the other paddings are kept.
        headerContainer.setPadding(headerContainer.getPaddingLeft(),
                statusBarHeight,
                headerContainer.getPaddingRight(),
                headerContainer.getPaddingBottom());
    }

    /**
     * Sets the title to the tool bar.
     * @param title the new title
     */
    @Override
    public void setTitle(CharSequence title) {
        // Without a support action bar, the title is dropped.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected void setStatusBarSolid() {
        // Lollipop and later animate the bar colour; KitKat clears the translucent flag instead.
        if (statusBarLight) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UIHelper.animateStatusBarColor(getWindow(), R.color.toolbar_background, R.color.status_bar_solid);
                statusBarLight = false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    statusBarLight = false;
                }
            }
        }
    }

    protected void setPhotoHeight(int photoHeight) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoContainer.getLayoutParams();
        // A layout pass is requested only when the height differs.
        if (params.height != photoHeight) {
            params.height = photoHeight;
            photoContainer.setLayoutParams(params);
        }
    }

    /**
     * Restore the status bar to its original state.
     */
    protected void restoreStatusBar() {
        // Mirrors setStatusBarSolid and runs only when the bar was changed.
        if (!statusBarLight) {
            // Lollipop and later animate back to the toolbar colour; KitKat sets the translucent
            // flag again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UIHelper.animateStatusBarColor(getWindow(), R.color.status_bar_solid, R.color.toolbar_background);
                statusBarLight = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                if (window != null) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    statusBarLight = true;
                }
            }
        }
    }

    /**
     * Animate the header height to the maximum height.
     */
    protected void animateHeaderHeight() {
        // Animates to headerMaxHeight over 250 ms. Each frame passes through setHeaderHeight, so
        // grid kiosks keep their fixed height.
        final int start = headerContainer.getHeight();
        final int end = headerMaxHeight;
        if (start != end) {
            ValueAnimator slideAnimator = ValueAnimator.ofInt(start, end);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    setHeaderHeight(value);
                }
            });
            slideAnimator.setDuration(250);
            slideAnimator.setInterpolator(new DecelerateInterpolator());
            slideAnimator.start();
        }
    }

    protected void onTopPhotoLoaded(Drawable resource) {
        topPhotoView.setImageDrawable(resource);
        // The first image builds the matrix (scale, then offset), switches to matrix scaling and
        // may start the pan; later images reuse the matrix and only resume the pan.
        if (topPhotoMatrix == null) {
            topPhotoMatrix = new Matrix();
            topPhotoMatrix.postScale(topPhotoScale, topPhotoScale);
            topPhotoMatrix.postTranslate(0, topPhotoOffset);
            topPhotoView.setScaleType(ImageView.ScaleType.MATRIX);
            topPhotoView.setImageMatrix(topPhotoMatrix);
            // The pan starts only on devices rated above the 2010 year class and with power save
            // off.
            boolean recentDevice = YearClass.get(Application.getAppContext()) > YearClass.CLASS_2010;
            boolean powerSaveModeOff = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                powerSaveModeOff = !powerManager.isPowerSaveMode();
            }
            if (recentDevice && powerSaveModeOff) {
                // Pausing first stops any earlier animator before a new one replaces it.
                pauseTopPhotoAnimation();
                startTopPhotoAnimation();
            }
        } else {
            resumeTopPhotoAnimation();
        }
        int themeBackgroundColor = appResources.getColor(R.color.kiosk_header_background);
        final int photoBackgroundColor = UIHelper.getPhotoBackgroundColor(themeBackgroundColor);
        // The scrim fades in from 0 to the configured alpha over one second on every load.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, ResourcesUtilities.getFloat(R.dimen.top_photo_scrim_alpha));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                topPhotoView.setColorFilter(UIHelper.createFadedColorFilter(photoBackgroundColor, fraction));
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
        // When set, the photo area shrinks to topPhotoOffsetLimit 300 ms after the image appears.
        if (startAnimationOnLoad) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KioskActivity.this.animatePhotoHeight();
                }
            }, 300);
        }
    }

    public void expandHeader(boolean setTransparent) {
        // Header height and translation animate back to their expanded state.
        animateHeaderHeight();
        resetHeaderTranslation();
        // Only a photo that has moved from rest animates back.
        if (topPhotoTranslation != 0) {
            if (!headerTransparent) {
                // Solid header: the photo is placed at minus the limit less the header height. For
                // example, -(640 - 408) = -232 moves the container by -185.6.
                topPhotoTranslation = -(topPhotoOffsetLimit - headerContainer.getHeight());
                photoContainer.setTranslationY(topPhotoTranslation * 0.8f);
            } else if (topPhotoTranslation < -topPhotoOffsetLimit) {
                // Transparent header: a photo moved beyond the limit is clamped to it first, so
                // the return animation stays short.
                topPhotoTranslation = -topPhotoOffsetLimit;
                photoContainer.setTranslationY(topPhotoTranslation * 0.8f);
            }
            // The photo then slides to 0 over 250 ms.
            ValueAnimator headerAnimator = ValueAnimator.ofInt(topPhotoTranslation, 0);
            headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    topPhotoTranslation = (int) valueAnimator.getAnimatedValue();
                    photoContainer.setTranslationY(topPhotoTranslation * 0.8f);
                }
            });
            headerAnimator.setDuration(250);
            headerAnimator.setInterpolator(new DecelerateInterpolator());
            headerAnimator.start();
        }
        // Only a solid header fades out, and only when the caller asks for it.
        if (!headerTransparent && setTransparent) {
            fadeOutToolbar();
            fadeOutToolbarTitles();
        }
    }

    protected void showAutoDeleteDialog() {
        // Shown until one of its buttons is tapped; both set the preference.
        if (!ReaderPreferenceUtilities.getBoolean("auto_delete_suggestion_message_shown", false)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            String title = appResources.getFormattedString(R.string.auto_delete_dialog_title,
                            appResources.getString(R.string.auto_delete_settings_name));
            alertDialog.setTitle(StringHelper.formatTitle(title));
            // Outside touches don't dismiss it. Back still cancels it, which leaves the preference
            // unset, so it shows again after the next load.
            alertDialog.setCanceledOnTouchOutside(false);
            String settings = appResources.getString(R.string.auto_delete_settings_name);
            // The settings name fills two placeholders and the day count one.
            alertDialog.setMessage(appResources.getFormattedString(R.string.auto_delete_dialog_message,
                            appResources.getInteger(R.integer.auto_delete_days), settings, settings));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, appResources.getString(R.string.auto_delete_open_settings)
                    .trim(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    ReaderPreferenceUtilities.setBoolean("auto_delete_suggestion_message_shown", true);
                    Intent intent = new Intent(KioskActivity.this, SettingsActivity.class);
                    intent.putExtra("extra_open_auto_delete", true);
                    startActivity(intent);
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, appResources.getString(R.string.auto_delete_dismiss),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            ReaderPreferenceUtilities.setBoolean("auto_delete_suggestion_message_shown", true);
                        }
                    });
            alertDialog.show();
        }
    }

    @Override
    public void onRegionSelected(int regionId, String title) {
        // Page 1 is where the chosen region's content appears.
        final int populatedRegionPageIndex = 1;
        setTitle(title);
        // Ads are downloaded 3 s later through the main handler.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadAds();
            }
        }, 3000L);
        String fullRssUrl = appResources.getString(R.string.full_rss_url);
        this.showProgress(true);
        // Stored under the kiosk id, the same key findSelectedRegion reads.
        UserConfig.setRegionId(regionId, this.getKioskId());
        // Reset so that buildProvisionalSource decides teaser cards afresh for the new region's
        // provisionals.
        articlesImported = false;
        currentPage = populatedRegionPageIndex;
        // For an RSS URL with a customer part or a format placeholder, the stored last-download
        // time under the current preference suffix is removed.
        if (fullRssUrl.contains("customer") ||
                fullRssUrl.contains("%s") ||
                fullRssUrl.contains("%1$s")) {
            // Clear the last RSS download time
            ReaderPreferenceUtilities.remove(FullRSS.LAST_DOWNLOADED_KEY + FullRSS.getPreferenceKeySuffix());
        }
        // Push titles are registered again for the new region.
        registerPushTitles();
        // Auto refresh shows the region's content directly; the region check is skipped because
        // one was just stored.
        loadKioskData(false, true, false);
    }

    public void showToolbar() {
        fadeInToolbar();
        resetHeaderTranslation();
    }

    /**
     * Show that no data is available.
     */
    protected void showEmptyState() {
        // Posted, so io-thread callers can use it.
        runOnUiThread(() -> showEmptyMessage());
    }

    /**
     * Fade in the toolbar from a transparent to an opaque color
     */
    public void fadeInToolbar() {
        // Only a transparent header fades in. The background colour is set first with alpha 0, so
        // the fade starts invisible.
        if (headerTransparent) {
            if (toolbarAlphaAnimator != null && toolbarAlphaAnimator.isRunning()) {
                toolbarAlphaAnimator.cancel();
            }

            headerContainer.setBackgroundColor(appResources.getColor(R.color.kiosk_header_background));
            headerContainer.getBackground().setAlpha(0);
            toolbarAlphaAnimator = ValueAnimator.ofInt(0, 255);
            toolbarAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int alpha = (Integer) valueAnimator.getAnimatedValue();
                    headerContainer.getBackground().setAlpha(alpha);
                }
            });
            toolbarAlphaAnimator.setDuration(250);

            toolbarAlphaAnimator.start();
            // Marked solid at once, and the titles are shown.
            headerTransparent = false;
            setToolbarTextVisible(true);
        }
    }

    /**
     * Show an indefinite snackbar informing the user that there is new data,
     * and allow the user to refresh the fragmentAdapter.
     *
     * @param scrollToCurrentItem
     * @param data contains info about the data that has changed
     */
    protected void showSnackbar(boolean scrollToCurrentItem, List<Integer> data) {
        // Text priority is videos (4), then articles (2), then RSS (8), then the generic text; for
        // example, [4, 8] shows the video text.
        String text = appResources.getString(R.string.snackbar_new_content);
        if (data.contains(4)) {
            text = appResources.getString(R.string.snackbar_new_videos);
        } else if (data.contains(2)) {
            text = appResources.getString(R.string.snackbar_new_articles);
        } else if (data.contains(8)) {
            text = appResources.getString(R.string.snackbar_new_rss_items);
        }
        // Use an indefinite snackbar - we hide it when it is scrolling away
        snackbar = Snackbar.make(findViewById(R.id.kiosk_snackbar_container),
                text,
                Snackbar.LENGTH_INDEFINITE);
        // The refresh action rebuilds the adapter with the given scroll flag.
        snackbar.setAction(R.string.snackbar_refresh, v -> onSnackbarAction(scrollToCurrentItem, v));
        snackbar.show();
    }

    @Override
    protected String getNavDrawerStartItem() {
        return "nav_drawer_item_start";
    }

    /**
     * The demo issue opens to anyone.
     */
    @Override
    protected boolean opensWithoutSignIn(ProvisionalKt.ProvisionalItem provisionalItem) {
        // equals(null) is false, so without a demo item no provisional opens this way.
        return provisionalItem.equals(demoProvisional);
    }

    /**
     * The toolbar's search: a query opens the archive search in the kiosk's titles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query and the kiosk's current titles go to the archive search; returning
                // true marks the submit as handled.
                startActivity(new Intent(KioskActivity.this, ArchiveSearchActivity.class)
                        .putExtra(ArchiveSearchActivity.EXTRA_QUERY, query)
                        .putExtra(ArchiveSearchActivity.EXTRA_TITLES, titles));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the default behaviour.
                return false;
            }
        });
        // Shown as an always-visible action.
        menu.add(R.string.kiosk_archive_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Static, so it holds the matrix and the view but not the activity; each frame rebuilds the
     * matrix from scratch.
     */
    private static class TopPhotoAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final Matrix matrix;
        private final ImageView imageView;
        private final float scale;
        private float offsetY;

        public TopPhotoAnimatorUpdateListener(Matrix matrix, ImageView imageView, float scale, float offsetY) {
            this.matrix = matrix;
            this.imageView = imageView;
            this.scale = scale;
            this.offsetY = offsetY;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Reset, scale, then translate, so the animated X and the fixed Y apply in screen
            // pixels after scaling, matching how onTopPhotoLoaded built the first matrix.
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate((Float) valueAnimator.getAnimatedValue(), offsetY);
            imageView.setImageMatrix(matrix);
        }
    }
}
