// Stand-in for the AppMetrica SDK class AppMetricaConfig, written for this project.
package io.appmetrica.analytics;

public final class AppMetricaConfig {
    public final String apiKey;

    AppMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    /**
     * Holds only the key, unlike the AppMetrica builder, which has further settings.
     */
    public static final class Builder {
        public final String apiKey;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public AppMetricaConfig build() {
            return new AppMetricaConfig(apiKey);
        }
    }
}
