package com.dramerio.tvboxspecs;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int accent_amber = 2131034137;
        public static int accent_glow = 2131034138;
        public static int accent_green = 2131034139;
        public static int accent_orange = 2131034142;
        public static int accent_primary = 2131034143;
        public static int accent_purple = 2131034144;
        public static int accent_red = 2131034145;
        public static int accent_secondary = 2131034146;
        public static int bg_card = 2131034153;
        public static int bg_card_elevated = 2131034154;
        public static int bg_header = 2131034155;
        public static int bg_primary = 2131034156;
        public static int bg_secondary = 2131034157;
        public static int bg_sidebar = 2131034158;
        public static int bg_sidebar_selected = 2131034159;
        public static int border_card = 2131034160;
        public static int border_glow = 2131034161;
        public static int divider = 2131034218;
        public static int icon_android = 2131034225;
        public static int icon_cpu = 2131034226;
        public static int icon_decoders = 2131034227;
        public static int icon_devices = 2131034228;
        public static int icon_display = 2131034229;
        public static int icon_network = 2131034230;
        public static int icon_system = 2131034231;
        public static int icon_thermal = 2131034232;
        public static int tab_selected_bg = 2131034906;
        public static int text_accent = 2131034907;
        public static int text_muted = 2131034908;
        public static int text_primary = 2131034909;
        public static int text_secondary = 2131034910;
        public static int text_value = 2131034911;
        public static int transparent = 2131034914;
    }

    public static final class dimen {
        private dimen() {}

        public static int card_corner_radius = 2131099730;
        public static int card_padding_h = 2131099731;
        public static int card_padding_v = 2131099732;
        public static int header_height = 2131099798;
        public static int live_dot_size = 2131099809;
        public static int section_header_size = 2131100441;
        public static int sidebar_icon_size = 2131100442;
        public static int sidebar_item_height = 2131100443;
        public static int sidebar_width = 2131100444;
        public static int spec_label_size = 2131100445;
        public static int spec_value_size = 2131100446;
    }

    public static final class drawable {
        private drawable() {}

        public static int banner = 2131165305;
        public static int bg_card = 2131165306;
        public static int bg_chip_green = 2131165307;
        public static int bg_live_badge = 2131165308;
        public static int bg_splash_quote = 2131165309;
        public static int bg_ticker = 2131165310;
        public static int divider_line = 2131165324;
        public static int ic_close = 2131165334;
        public static int ic_launcher_foreground = 2131165336;
        public static int ic_menu = 2131165340;
        public static int progress_bar_cyan = 2131165418;
        public static int progress_bar_orange = 2131165419;
        public static int progress_bar_red = 2131165420;
        public static int sidebar_active_bar = 2131165421;
        public static int sidebar_item_bg = 2131165422;
        public static int spec_row_focus_bg = 2131165423;
        public static int splash_logo_ring = 2131165424;
    }

    public static final class id {
        private id() {}

        public static int active_bar = 2131230789;
        public static int bottom_nav = 2131230815;
        public static int bottom_nav_scroll = 2131230816;
        public static int bottom_tab_icon = 2131230817;
        public static int bottom_tab_indicator = 2131230818;
        public static int bottom_tab_label = 2131230819;
        public static int btn_drawer_close = 2131230824;
        public static int btn_menu = 2131230825;
        public static int content_container = 2131230855;
        public static int content_frame = 2131230856;
        public static int core_freq = 2131230860;
        public static int core_label = 2131230861;
        public static int core_pct = 2131230862;
        public static int core_progress = 2131230863;
        public static int dot1 = 2131230891;
        public static int dot2 = 2131230892;
        public static int dot3 = 2131230893;
        public static int drawer_layout = 2131230902;
        public static int drawer_nav = 2131230903;
        public static int drawer_sidebar = 2131230904;
        public static int header_bar = 2131230947;
        public static int live_badge_container = 2131230982;
        public static int live_dot = 2131230983;
        public static int nav_icon = 2131231044;
        public static int nav_label = 2131231045;
        public static int section_accent_bar = 2131231133;
        public static int section_title = 2131231134;
        public static int selected_dot = 2131231137;
        public static int sensor_name = 2131231139;
        public static int sensor_progress = 2131231140;
        public static int sensor_temp = 2131231141;
        public static int sidebar = 2131231148;
        public static int sidebar_divider = 2131231149;
        public static int sidebar_nav = 2131231150;
        public static int spec_label = 2131231161;
        public static int spec_value = 2131231162;
        public static int splash_dots = 2131231164;
        public static int splash_glow_ring = 2131231165;
        public static int splash_logo_tv = 2131231166;
        public static int splash_quote_card = 2131231167;
        public static int splash_quote_text = 2131231168;
        public static int splash_version = 2131231169;
        public static int tv_device_chip = 2131231237;
        public static int tv_drawer_version = 2131231238;
        public static int tv_quote_ticker = 2131231239;
        public static int tv_sidebar_version = 2131231240;
        public static int tv_tab_subtitle = 2131231241;
        public static int tv_tab_title = 2131231242;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
        public static int activity_splash = 2131427357;
        public static int fragment_tab = 2131427374;
        public static int item_bottom_tab = 2131427377;
        public static int item_codec_chip = 2131427378;
        public static int item_cpu_core = 2131427379;
        public static int item_nav = 2131427380;
        public static int item_section_header = 2131427381;
        public static int item_spec_row = 2131427382;
        public static int item_thermal_sensor = 2131427383;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689500;
        public static int live_badge = 2131689527;
        public static int na = 2131689628;
        public static int no = 2131689629;
        public static int not_supported = 2131689630;
        public static int supported = 2131689643;
        public static int tab_android = 2131689644;
        public static int tab_cpu = 2131689645;
        public static int tab_decoders = 2131689646;
        public static int tab_devices = 2131689647;
        public static int tab_display = 2131689648;
        public static int tab_network = 2131689649;
        public static int tab_system = 2131689650;
        public static int tab_thermal = 2131689651;
        public static int unknown = 2131689652;
        public static int yes = 2131689653;
    }

    public static final class style {
        private style() {}

        public static int SectionHeader = 2131755349;
        public static int SpecCard = 2131755412;
        public static int SpecLabel = 2131755413;
        public static int SpecValue = 2131755414;
        public static int Theme_TVBoxSpecs = 2131755637;
        public static int Theme_TVBoxSpecs_Splash = 2131755638;
    }
}
