package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK's ViewBinder, which is not served for this app's support library
 * level. No ad is ever rendered here, so the ids are only taken.
 */
public class ViewBinder {

    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
