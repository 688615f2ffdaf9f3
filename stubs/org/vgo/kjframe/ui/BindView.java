// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a KJActivity or fragment to be set to the view with this id once the layout is
 * there; with click = true the owner's widgetClick(View) gets the view's clicks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {

	int id();

	boolean click() default false;
}
