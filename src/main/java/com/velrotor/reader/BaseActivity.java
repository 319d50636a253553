package com.velrotor.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle3.e.a.a;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import de.lorvanix.areader.BaseApplication;

/**
 * Base of the app's Java screens. Its fields are filled by the component before onCreate: the
 * Hilt base of a screen injects it, and a screen without one gets the base fields here.
 */
public abstract class BaseActivity extends a implements GeneratedComponentManager<Object> {
    public KioskRepository kioskRepository;
    protected AuthenticateManager authenticateManager;
    protected UserPreferences userPreferences;
    protected PodcastDaoHelper podcastDaoHelper;
    protected Navigator navigator;
    protected AppResources appResources = Application.getAppResources();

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
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigator.setActivity(this);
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
     * pages only.
     */
    public void openCatalog(ProvisionalKt.ProvisionalItem provisionalItem, String articleId,
                            boolean reorderArticleToFront, int page) {
        SpreadActivity.openCatalog(this, OpenCatalogHelper.getCatalog(provisionalItem), page, null);
    }
}
