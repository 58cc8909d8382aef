// Stand-in for the AppMetrica SDK class FunctionWithThrowable, written for this project.
package io.appmetrica.analytics.coreapi.internal.backport;

public interface FunctionWithThrowable {
    Object apply(Object obj) throws Throwable;
}
