/*
 * Elements implementing this supply a voiced-text String built from an Android Context.
 */
package com.orange.tui.menu.handlers;

import android.content.Context;

public interface IVoicedElement {

    String getVoicedText(Context context);
}
