/*
 * Sets up app-wide services when the process starts and sends analytics events off the main
 * thread. onCreate initializes the Facebook and VK SDKs, stores the static instance and creates a
 * three-thread pool. trackEvent wraps an action name in a TrackingTask and runs it on that pool.
 * The task gets a cached tracker from getTracker and sends one event hit.
 */
package zalravik.erudit_words_from_words;

import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.vk.sdk.VKSdk;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppController extends MultiDexApplication {

  public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER
  }

  public enum ActionCategory
  {
    NONE, APP_ACTION, ONLINE_GAME, OFFLINE_GAME, level_name, USER_ACTION
  }

  static private  ExecutorService executor;

  public static  ExecutorService getExecutor()
  {
    return executor;
  }

  /**
   * Events sent before onCreate has stored the instance are dropped, because TrackingTask.run
   * dereferences instance.
   */
  static public void trackEvent(String s)
  {
    if(instance!=null) {
      getExecutor().execute(new TrackingTask(s));
    }
  }

  /**
   * Only action is set by the constructor, so tasks built here send value 0, an empty label and,
   * because category is null, "user_category".
   */
  static class TrackingTask implements  Runnable
  {
    public Object label="";
    public String description="";
    public String action="";
    public ActionCategory category=null;
    public int value=0;

    TrackingTask(String action)
    {
      this.action=action;
    }
    @Override
    public void run() {

      // Only APP_ACTION maps to "app_category"; every other value, null included, falls to
      // "user_category".
      String category = this.category == ActionCategory.APP_ACTION ? "app_category" : "user_category";
      instance.getTracker(
              AppController.TrackerType.APP_TRACKER)
              .send((new HitBuilders.EventBuilder())

                      .setValue(value)
                      .setCategory(category)
                      .setAction(action)
                      .setLabel(String.valueOf( label) )
                      .build());
    }
  }
  private static AppController instance;
  /**
   * One tracker is cached per TrackerType; entries are added on first request and never removed.
   */
  HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

  /**
   * Synchronized because pool threads call this at the same time. Both tracker types are built
   * from the same R.xml.app_tracker config, and the first call also turns on automatic activity
   * reports.
   */
  public synchronized Tracker getTracker(TrackerType trackerId) {

    if (!trackers.containsKey(trackerId)) {

      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
      Tracker  t= null;

         t = analytics.newTracker(R.xml.app_tracker);

      t.enableExceptionReporting(true);
      t.enableAutoActivityTracking(true);
      analytics.enableAutoActivityReports(this);
      trackers.put(trackerId, t);

    }
    return trackers.get(trackerId);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Initialize the Facebook SDK
    FacebookSdk.sdkInitialize(getApplicationContext());

    instance = this;
    executor = Executors.newFixedThreadPool(3);
    VKSdk.initialize(this);

  }
}
