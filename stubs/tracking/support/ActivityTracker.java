// Stand-in for the outside analytics library tracking.support, which no registry serves:
// it records nothing and sends nothing; it only lets HuisWerkMain's call run.
package tracking.support;

import android.app.Activity;

public final class ActivityTracker {
  private ActivityTracker() {
  }

  public static void track(final Activity activity) {
  }
}
