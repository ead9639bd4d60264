package com.evlemex.festyvent.tools.bus;

/**
 * The phone number is saved.
 */
public class PhoneNumberUpdateSuccess {
}
