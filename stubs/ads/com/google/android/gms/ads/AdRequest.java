/*
 * Stand-in for the ad service's AdRequest, which can't be had here. Nothing is requested from
 * any ad server, so the test device ids that HomeActivity adds are not kept.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
