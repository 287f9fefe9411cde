package com.github.pwittchen.reactivewifi;

public final class R {

    public static final class string {
        public static final int do_you_want_to_open_location_settings = 2131492907;
        public static final int requesting_location_access = 2131493004;

        private string() {
        }
    }

    private R() {
    }
}
