// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toasts, and the @BindView injection the framework's activities and fragments run.
 */
public class ViewInject {

	/** Shows the text on the top activity of KJActivityStack; nothing when none is open. */
	public static void toast(String msg) {
		Activity top = KJActivityStack.create().topActivity();
		if (top != null) {
			toast(top, msg);
		}
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets every @BindView field of owner (its class and superclasses up to stopClass) to the view
	 * with that id under root; click = true views get listener.
	 */
	public static void inject(Object owner, Class<?> stopClass, View root,
			View.OnClickListener listener) {
		for (Class<?> c = owner.getClass(); c != null && c != stopClass; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = root.findViewById(bind.id());
				field.setAccessible(true);
				try {
					field.set(owner, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (bind.click()) {
					if (view == null) {
						throw new IllegalStateException("@BindView(click=true) field " + c.getName()
								+ "." + field.getName() + ": no view with that id in the layout");
					}
					view.setOnClickListener(listener);
				}
			}
		}
	}
}
