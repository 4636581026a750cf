// Stand-in for the ad SDK's AdRequest: no ad server can be reached here, so a request carries
// nothing and its builder takes the test devices it names without keeping them.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
