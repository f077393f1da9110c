package baron.williams.livewallpaper.pinklove.free;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
        public static final int settings_image_height=0x7f050003;
    }
    public static final class drawable {
        public static final int _icon_full_or_free=0x7f020000;
        public static final int background_classic=0x7f020001;
        public static final int background_classic_dark=0x7f020002;
        public static final int background_violet_mist=0x7f020003;
        public static final int foreground_pink_dream=0x7f020004;
        public static final int foreground_pink_love=0x7f020005;
        public static final int foreground_violet_dream=0x7f020006;
        public static final int foreground_violet_love_mist=0x7f020007;
        public static final int heart_bursts=0x7f020008;
        public static final int heart_mask=0x7f020009;
        public static final int heart_stream_auto=0x7f02000a;
        public static final int hearts_small_colored=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int icon_free=0x7f02000d;
        public static final int large_heart_classic=0x7f02000e;
        public static final int large_heart_neon_pink=0x7f02000f;
        public static final int large_heart_neon_red=0x7f020010;
        public static final int large_heart_neon_violet=0x7f020011;
        public static final int large_heart_shiny=0x7f020012;
        public static final int large_heart_valentine=0x7f020013;
        public static final int letter_back=0x7f020014;
        public static final int letter_back_heart_pink=0x7f020015;
        public static final int love_heart=0x7f020016;
        public static final int peace_sign_large=0x7f020017;
        public static final int peace_sign_small=0x7f020018;
        public static final int pink_heart=0x7f020019;
        public static final int purple_heart=0x7f02001a;
        public static final int red_heart=0x7f02001b;
        public static final int silver_heart=0x7f02001c;
        public static final int spark_0=0x7f02001d;
        public static final int spark_1=0x7f02001e;
        public static final int spark_2=0x7f02001f;
        public static final int spark_3=0x7f020020;
        public static final int t04=0x7f020021;
        public static final int touch_hearts_colored=0x7f020022;
        public static final int touch_hearts_mixed=0x7f020023;
        public static final int touch_hearts_rotating=0x7f020024;
        public static final int touch_hearts_twinkle=0x7f020025;
        public static final int twinkle_stars=0x7f020026;
        public static final int violet_heart=0x7f020027;
    }
    public static final class id {
        public static final int buttonBuyFullVersion=0x7f080001;
        public static final int buttonMatchingGoLauncherTheme=0x7f080002;
        public static final int buttonMatchingKeyboardSkin=0x7f080003;
        public static final int buttonOtherApps=0x7f080004;
        public static final int imageIcon=0x7f080006;
        public static final int textViewBuyFullVersion=0x7f080000;
        public static final int textViewCopyright=0x7f080005;
    }
    public static final class layout {
        public static final int buy_full_version=0x7f030000;
        public static final int settings_background_classic=0x7f030001;
        public static final int settings_background_classic_dark=0x7f030002;
        public static final int settings_background_violet_mist=0x7f030003;
        public static final int settings_foreground_pink_dream=0x7f030004;
        public static final int settings_foreground_pink_love=0x7f030005;
        public static final int settings_foreground_violet_dream=0x7f030006;
        public static final int settings_foreground_violet_love_mist=0x7f030007;
        public static final int settings_heart_stream_auto=0x7f030008;
        public static final int settings_hearts_small_colored=0x7f030009;
        public static final int settings_inside_heart=0x7f03000a;
        public static final int settings_large_heart_classic=0x7f03000b;
        public static final int settings_large_heart_neon_pink=0x7f03000c;
        public static final int settings_large_heart_neon_red=0x7f03000d;
        public static final int settings_large_heart_neon_violet=0x7f03000e;
        public static final int settings_large_heart_shiny=0x7f03000f;
        public static final int settings_large_heart_valentine=0x7f030010;
        public static final int settings_love_heart_enable=0x7f030011;
        public static final int settings_peace_sign_large=0x7f030012;
        public static final int settings_peace_sign_small=0x7f030013;
        public static final int settings_preference=0x7f030014;
        public static final int settings_shake_heart_bursts=0x7f030015;
        public static final int settings_shake_star_bursts=0x7f030016;
        public static final int settings_title=0x7f030017;
        public static final int settings_touch_hearts_colored=0x7f030018;
        public static final int settings_touch_hearts_mixed=0x7f030019;
        public static final int settings_touch_hearts_rotating=0x7f03001a;
        public static final int settings_touch_hearts_twinkle=0x7f03001b;
        public static final int settings_twinkle_stars=0x7f03001c;
    }
    public static final class string {
        public static final int RadioGroup_Presets=0x7f060007;
        public static final int app_copyright=0x7f060013;
        public static final int app_name=0x7f060003;
        public static final int app_settings_name=0x7f060004;
        public static final int app_title=0x7f060002;
        public static final int app_version=0x7f060011;
        public static final int app_version_message=0x7f060012;
        public static final int button_text_buy_full_version=0x7f060014;
        public static final int button_text_matching_go_launcher=0x7f060015;
        public static final int button_text_matching_keyboard_skin=0x7f060016;
        public static final int button_text_other_apps=0x7f060017;
        public static final int package_name=0x7f060005;
        public static final int package_name_free=0x7f060000;
        public static final int package_name_full=0x7f060001;
        public static final int please_buy_full_version=0x7f060018;
        public static final int settings_activity=0x7f060006;
        public static final int settings_background_stars_enable=0x7f06000b;
        public static final int settings_custom=0x7f06000a;
        public static final int settings_memory_clean_up=0x7f06000f;
        public static final int settings_preset_classic=0x7f060008;
        public static final int settings_preset_dark_love=0x7f06000c;
        public static final int settings_preset_neon_love=0x7f06000d;
        public static final int settings_preset_pink_love=0x7f060009;
        public static final int settings_preset_valentine=0x7f06000e;
        public static final int settings_preset_violet_dream=0x7f060010;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
        public static final int SettingsImageView=0x7f070001;
        public static final int SettingsImageViewLayout=0x7f070004;
        public static final int SettingsImageViewSmall=0x7f070002;
        public static final int SettingsImageViewTall=0x7f070003;
        public static final int SettingsItemLayout=0x7f070008;
        public static final int SettingsTextViewLayout=0x7f070007;
        public static final int SettingsTextViewSummary=0x7f070006;
        public static final int SettingsTextViewTitle=0x7f070005;
        public static final int SettingsWidgetLayout=0x7f070009;
    }
    public static final class xml {
        public static final int live_wallpaper=0x7f040000;
        public static final int live_wallpaper_settings=0x7f040001;
    }
}
