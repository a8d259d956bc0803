/*
 * Integer constants for two region kinds: value 1 and value 2.
 */
package org.prirelio.sjcam.x.utils.country;

public interface RegionType {

    int CHINA = 1;

    int FOREIGN = 2;
}
