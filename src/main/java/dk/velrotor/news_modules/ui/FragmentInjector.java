package dk.velrotor.news_modules.ui;

/**
 * The component object returned by generatedComponent() in HiltBaseFragment.inject must implement this interface.
 */
public interface FragmentInjector {
  void injectFragment(HelpTabBarFragment helpTabBarFragment);
}
