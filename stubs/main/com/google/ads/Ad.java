// Stand-in for the ad service's SDK (com.google.ads), which is not served here: an ad that a listener is told about.
package com.google.ads;

public interface Ad {
}
