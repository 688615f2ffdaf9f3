package com.torletor.vgo.client.receiver;

/**
 * Declares no fields or methods and does not extend BroadcastReceiver.
 */
public class KJPushReceiver {
}
