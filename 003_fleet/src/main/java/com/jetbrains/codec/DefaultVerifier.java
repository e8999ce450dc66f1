/*
 * Declares an empty subclass of LicenseException that adds no members.
 */
package com.jetbrains.codec;

public class DefaultVerifier extends LicenseException {
}
