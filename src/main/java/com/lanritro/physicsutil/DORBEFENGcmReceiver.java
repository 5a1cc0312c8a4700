/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanritro.physicsutil;

public class DORBEFENGcmReceiver {
}
