// Stand-in for com.linecorp.linesdk.auth.LineAuthenticationConfig of the LINE SDK (not served by any registry
// here): the login options built by app.line.login.LineLoginIntents (channel id, LINE-app login off).
package com.linecorp.linesdk.auth;

public class LineAuthenticationConfig {
    private final String channelId;
    private final boolean lineAppAuthenticationDisabled;
    private final boolean encryptorPreparationDisabled;

    private LineAuthenticationConfig(Builder builder) {
        channelId = builder.channelId;
        lineAppAuthenticationDisabled = builder.lineAppAuthenticationDisabled;
        encryptorPreparationDisabled = builder.encryptorPreparationDisabled;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isLineAppAuthenticationDisabled() {
        return lineAppAuthenticationDisabled;
    }

    /**
     * Always false in this stub, because its Builder has no setter for it; the SDK's Builder can
     * set it with disableEncryptorPreparation().
     */
    public boolean isEncryptorPreparationDisabled() {
        return encryptorPreparationDisabled;
    }

    public static class Builder {
        private final String channelId;
        private boolean lineAppAuthenticationDisabled;
        private boolean encryptorPreparationDisabled;

        public Builder(String channelId) {
            this.channelId = channelId;
        }

        public Builder disableLineAppAuthentication() {
            lineAppAuthenticationDisabled = true;
            return this;
        }

        public LineAuthenticationConfig build() {
            return new LineAuthenticationConfig(this);
        }
    }
}
