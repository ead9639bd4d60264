// Stand-in for the AWS Mobile Client's code delivery details (the sign-in service can't be reached here): nothing is sent.
package com.amazonaws.mobile.client.results;

/**
 * This is empty, while the real class gives a destination and medium.
 */
public class UserCodeDeliveryDetails {
}
