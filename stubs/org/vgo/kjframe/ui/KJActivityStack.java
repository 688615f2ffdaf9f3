// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open KJActivities, oldest first. KJActivity adds itself in onCreate and leaves in onDestroy.
 */
public class KJActivityStack {

	private static final KJActivityStack INSTANCE = new KJActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static KJActivityStack create() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The newest open activity, or null. */
	public Activity topActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** The newest open activity of this class, or null. */
	public Activity findActivity(Class<?> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass() == cls) {
				return activities.get(i);
			}
		}
		return null;
	}

	public void finishAllActivity() {
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
	}
}
