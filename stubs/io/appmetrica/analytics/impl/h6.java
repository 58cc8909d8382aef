// Stand-in for the AppMetrica SDK class h6, written for this project.
package io.appmetrica.analytics.impl;

// Activation barrier
public class h6 {
    public boolean waitFinished;

    public static void a(h6 barrier) {
        barrier.waitFinished = true;
    }
}
