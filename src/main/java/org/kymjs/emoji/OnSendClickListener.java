/*
 * Defines a callback that receives the editable text content when the send button is clicked.
 */
package org.kymjs.emoji;

import android.text.Editable;

public interface OnSendClickListener {
    void onClickSendButton(Editable content);
}
