package me.samlss.lighter.interfaces;

import android.view.View;

/** Stand-in for the Lighter library (no registry serves it): a tap on the highlight overlay. */
public interface OnLighterViewClickListener {
    void onClick(View view);
}
