// Stand-in for the AWS Pinpoint targeting service (it can't be reached here): one endpoint profile in memory.
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile;

public class PinpointManager {

    public static class TargetingClient {
        private final EndpointProfile endpoint = new EndpointProfile();

        /** A copy of the stored profile: a change counts once it is given to updateEndpointProfile. */
        public synchronized EndpointProfile currentEndpoint() {
            EndpointProfile copy = new EndpointProfile();
            copy.getUser().setUserId(endpoint.getUser().getUserId());
            return copy;
        }

        public synchronized void updateEndpointProfile(EndpointProfile profile) {
            endpoint.getUser().setUserId(profile.getUser().getUserId());
        }
    }

    private final TargetingClient targetingClient = new TargetingClient();

    /**
     * The real constructor takes a PinpointConfiguration, not a Context.
     */
    public PinpointManager(Context context) {
    }

    public TargetingClient getTargetingClient() {
        return targetingClient;
    }
}
