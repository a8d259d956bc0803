/*
 * Reports upload progress as bytes uploaded out of total, plus a done flag.
 */
package org.prirelio.sjcam.x.model;

public interface ProgressRequestListener {
    void onRequestProgress(long uploaded, long total, boolean done);
}
