package com.gallefen.asset;

/**
 * 资源文件
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 0x7f0f0027;
        private string() {

        }
    }

    public static final class color {
        public static int native_msg_solid_color = 0x7f0500fb;
        public static int colorPrimary = 0x7f050051;
        public static int colorPrimaryDark = 0x7f050052;
        public static int colorAccent = 0x7f05004e;
        private color() {

        }
    }

    public static final class drawable {
        public static int app_icon = 0x7f070067;
        private drawable() {

        }
    }
    public static final class style {
        public static int AppTheme = 0x7f10000b;
        public static int Splash = 0x7f10012e;
        private style() {

        }
    }
}
