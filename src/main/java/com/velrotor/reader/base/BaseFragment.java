package com.velrotor.reader.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle3.components.support.RxFragment;
import com.velrotor.reader.Application;
import com.velrotor.reader.base.utils.Screen;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base of the app's fragments: hands out the component of the screen it is in; the Hilt base of
 * a fragment injects its members when it is attached.
 */
public abstract class BaseFragment extends RxFragment implements GeneratedComponentManager<Object> {
    protected AppResources appResources = Application.getAppResources();

    private FragmentComponentManager componentManager;

    protected void inject() {
    }

    @Override
    public Object generatedComponent() {
        if (componentManager == null) {
            componentManager = new FragmentComponentManager(this);
        }
        return componentManager.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this);
    }

    public ViewModel obtainViewModel(Class<? extends ViewModel> viewModelClass) {
        return new ViewModelProvider(this).get(viewModelClass);
    }

    public DeviceInfo getDeviceInfo() {
        return DeviceInfo.INSTANCE;
    }

    /**
     * What kind of device the app runs on.
     */
    public static final class DeviceInfo {
        static final DeviceInfo INSTANCE = new DeviceInfo();

        public boolean isTablet() {
            return Screen.isTablet();
        }
    }
}
