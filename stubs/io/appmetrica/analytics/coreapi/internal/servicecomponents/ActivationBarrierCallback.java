// Stand-in for the AppMetrica SDK class ActivationBarrierCallback, written for this project.
package io.appmetrica.analytics.coreapi.internal.servicecomponents;

public interface ActivationBarrierCallback {
    void onWaitFinished();
}
