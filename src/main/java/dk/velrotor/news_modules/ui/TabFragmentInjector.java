package dk.velrotor.news_modules.ui;

/**
 * The component object returned by generatedComponent() in HiltTabFragment.inject must implement this.
 */
public interface TabFragmentInjector {
  void injectTabFragment(PodcastTabBarFragment podcastTabBarFragment);
}
