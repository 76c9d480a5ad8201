package com.appbrain;

/**
 * Stand-in for the AppBrain SDK's AdService, which is not served: only the border sizes that
 * com.appbrain.a.q reads.
 */
public final class AdService {

    public enum BorderSize {
        NONE(0), SMALL(2), MEDIUM(4), LARGE(8);

        public final int sizeDp;

        BorderSize(int sizeDp) {
            this.sizeDp = sizeDp;
        }
    }

    private AdService() {
    }
}
