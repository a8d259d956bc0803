/*
 * Declares a class with no body, constructor parameters or members.
 */
package org.prirelio.sjcam.x.utils

class IJKPlayerBlackScreenDetector
