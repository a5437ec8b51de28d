/*
 * Declares an empty class with no fields or methods.
 */
package com.google;

public class FcmService {
}
