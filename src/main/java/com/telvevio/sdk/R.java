package com.telvevio.sdk;

public final class R {
    private R() {}
    public static final class xml {
        private xml() {}
        public final static int network_security_config = 2131689473;
    }
    public static final class style {
        private style() {}
        public final static int innerpush_theme = 2131558761;
    }
}
