/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.torletor.vgo.client.utils;

public class TrackPointUtil {
}
