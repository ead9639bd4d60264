// Stand-in for the AWS Pinpoint endpoint profile (the targeting service can't be reached here): the user it names.
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

/**
 * This holds only the user, while the real profile holds much more.
 */
public class EndpointProfile {

    public static class User {
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    private final User user = new User();

    public User getUser() {
        return user;
    }
}
