package com.nineoldandroids;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f0700d6;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0e0027;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0f0008;
        public static final int AppTheme = 0x7f0f0009;

        private style() {
        }
    }
}
