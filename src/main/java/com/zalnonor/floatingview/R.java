package com.zalnonor.floatingview;

public final class R {
    private R() {}

    public static final class id {
        public static final int floating_decor = 2131230937;
        private id() {}
    }

    public static final class string {
        public static final int app_name = 2131689500;
        private string() {}
    }
}
