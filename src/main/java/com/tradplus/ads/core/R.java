package com.tradplus.ads.core;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int core_icon_close = 2131231174;
        public static final int core_loading = 2131231175;
        public static final int tp_icon = 2131231630;

        private drawable() {}
    }

    public static final class id {
        public static final int btn_close = 2131362006;
        public static final int tp_drag_buttom = 2131362977;
        public static final int tp_layout_info = 2131363029;
        public static final int tp_policy_agree_view = 2131363048;
        public static final int tp_policy_content_view = 2131363049;
        public static final int tp_policy_loading_view = 2131363050;
        public static final int tp_policy_reject_view = 2131363051;
        public static final int tp_policy_webview_area = 2131363052;
        public static final int tp_tips = 2131363057;
        public static final int tp_tx_appname = 2131363064;

        private id() {}
    }

    public static final class layout {
        public static final int tp_layout_adinfo = 2131558828;
        public static final int tp_layout_consent = 2131558829;
        public static final int tp_layout_drap = 2131558830;
        public static final int tp_privace_policy_layout = 2131558837;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131951718;

        private string() {}
    }

    public static final class xml {
        public static final int tp_network_security_config = 2132148231;

        private xml() {}
    }
}
