// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.ui;

/**
 * The framework's other base fragment; its callers use it exactly as KJFragment.
 */
public abstract class SupportFragment extends KJFragment {
}
