package dk.velrotor.news_modules.ui;

/**
 * The component object returned by generatedComponent() in HiltInfoTabBarFragment.inject must implement this.
 */
public interface InfoTabBarInjector {
  void injectInfoTabBar(InfoTabBarFragment infoTabBarFragment);
}
