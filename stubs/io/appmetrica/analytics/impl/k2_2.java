// Stand-in for the AppMetrica SDK class k2_2, written for this project.
package io.appmetrica.analytics.impl;

// Owner of the standby-bucket read
public class k2_2 {
}
