package com.telvevio.toutiao;

public final class R {
    private R() {}
    public static final class xml {
        private xml() {}
        public final static int file_paths = 2131689472;
    }
    public static final class string {
        private string() {}
        public final static int app_name = 2131492903;
    }
}
