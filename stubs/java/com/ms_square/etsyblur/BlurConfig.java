// Stand-in for etsyblur's BlurConfig: only the overlay colour is used.
package com.ms_square.etsyblur;

public class BlurConfig {

    private final int overlayColor;

    private BlurConfig(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public int overlayColor() {
        return overlayColor;
    }

    public static class Builder {
        private int overlayColor;

        public Builder overlayColor(int overlayColor) {
            this.overlayColor = overlayColor;
            return this;
        }

        /**
         * The policy is ignored in this stub; etsyblur's Builder stores it in the built
         * BlurConfig.
         */
        public Builder asyncPolicy(SmartAsyncPolicy asyncPolicy) {
            return this;
        }

        public Builder allowFallback(boolean allowFallback) {
            return this;
        }

        public Builder hideDialog(boolean hideDialog) {
            return this;
        }

        public BlurConfig build() {
            return new BlurConfig(overlayColor);
        }
    }
}
