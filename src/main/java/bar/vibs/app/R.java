package bar.vibs.app;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
    public static int about_changelog = 2131492864;
    public static int about_license = 2131492865;
    public static int about_license_body = 2131492866;
    public static int about_licenses_body = 2131492867;
    public static int about_no_internet = 2131492868;
    public static int about_version = 2131492869;
    public static int about_whats_new = 2131492870;
    public static int action_cancel = 2131492871;
    public static int action_save = 2131492872;
    public static int add_to_queue = 2131492873;
    public static int ai_action_like = 2131492874;
    public static int ai_action_next = 2131492875;
    public static int ai_action_save = 2131492876;
    public static int ai_backend_local = 2131492877;
    public static int ai_backend_remote = 2131492878;
    public static int ai_create_action = 2131492879;
    public static int ai_create_title = 2131492880;
    public static int ai_generator_provider = 2131492881;
    public static int ai_import_duplicate = 2131492882;
    public static int ai_import_open = 2131492883;
    public static int ai_import_refresh = 2131492884;
    public static int ai_import_stage = 2131492885;
    public static int ai_import_title = 2131492886;
    public static int ai_import_validation = 2131492887;
    public static int ai_internet_candidate_meta = 2131492888;
    public static int ai_internet_hint = 2131492889;
    public static int ai_internet_import = 2131492890;
    public static int ai_internet_local_notice = 2131492891;
    public static int ai_internet_no_candidates = 2131492892;
    public static int ai_internet_search = 2131492893;
    public static int ai_internet_search_hint = 2131492894;
    public static int ai_internet_searching = 2131492895;
    public static int ai_internet_title = 2131492896;
    public static int ai_jobs = 2131492897;
    public static int ai_no = 2131492898;
    public static int ai_no_jobs = 2131492899;
    public static int ai_no_providers = 2131492900;
    public static int ai_nothing_playing = 2131492901;
    public static int ai_now_playing = 2131492902;
    public static int ai_prov_brief = 2131492903;
    public static int ai_prov_model = 2131492904;
    public static int ai_prov_prompt = 2131492905;
    public static int ai_prov_provider = 2131492906;
    public static int ai_prov_verified = 2131492907;
    public static int ai_provenance = 2131492908;
    public static int ai_runtime_hint = 2131492909;
    public static int ai_runtime_label = 2131492910;
    public static int ai_runtime_recheck = 2131492911;
    public static int ai_runtime_save = 2131492912;
    public static int ai_settings_title = 2131492913;
    public static int ai_title = 2131492914;
    public static int ai_yes = 2131492915;
    public static int albums_and_songs = 2131492916;
    public static int albums_count = 2131492917;
    public static int app_name = 2131492919;
    public static int appearance_amoled = 2131492920;
    public static int appearance_amoled_hint = 2131492921;
    public static int appearance_chroma = 2131492922;
    public static int appearance_chroma_hint = 2131492923;
    public static int appearance_material_you = 2131492924;
    public static int appearance_material_you_hint = 2131492925;
    public static int appearance_theme = 2131492926;
    public static int artists_count = 2131492927;
    public static int backup_export = 2131492929;
    public static int backup_export_done = 2131492930;
    public static int backup_import = 2131492931;
    public static int backup_import_done = 2131492932;
    public static int backup_import_failed = 2131492933;
    public static int cd_artwork = 2131492941;
    public static int cd_back = 2131492942;
    public static int cd_collapse = 2131492943;
    public static int cd_drag_to_reorder = 2131492944;
    public static int cd_expand_player = 2131492945;
    public static int cd_favorite = 2131492946;
    public static int cd_lyrics = 2131492947;
    public static int cd_more = 2131492948;
    public static int cd_next = 2131492949;
    public static int cd_pause = 2131492950;
    public static int cd_play = 2131492951;
    public static int cd_previous = 2131492952;
    public static int cd_queue = 2131492953;
    public static int cd_repeat = 2131492954;
    public static int cd_search = 2131492955;
    public static int cd_shuffle = 2131492956;
    public static int cd_sort = 2131492957;
    public static int cd_speed = 2131492958;
    public static int duration_all = 2131492965;
    public static int duration_seconds = 2131492966;
    public static int empty_genres = 2131492967;
    public static int empty_library_action = 2131492968;
    public static int empty_library_body = 2131492969;
    public static int empty_library_title = 2131492970;
    public static int empty_playlists = 2131492971;
    public static int eq_bass_boost = 2131492972;
    public static int eq_custom = 2131492973;
    public static int eq_enabled = 2131492974;
    public static int eq_presets = 2131492975;
    public static int eq_unavailable = 2131492976;
    public static int eq_virtualizer = 2131492977;
    public static int home_jump_back_in = 2131493004;
    public static int home_most_played = 2131493005;
    public static int home_recently_added = 2131493006;
    public static int home_shuffle_everything = 2131493007;
    public static int library_albums = 2131493010;
    public static int library_artists = 2131493011;
    public static int library_exclude_add = 2131493012;
    public static int library_exclude_remove = 2131493013;
    public static int library_excluded_folders = 2131493014;
    public static int library_folders = 2131493015;
    public static int library_genres = 2131493016;
    public static int library_min_duration = 2131493017;
    public static int library_min_duration_hint = 2131493018;
    public static int library_playlists = 2131493019;
    public static int library_songs = 2131493020;
    public static int lyrics_none = 2131493021;
    public static int permission_grant = 2131493088;
    public static int permission_open_settings = 2131493089;
    public static int permission_rationale = 2131493090;
    public static int playback_crossfade = 2131493091;
    public static int playback_crossfade_off = 2131493092;
    public static int playback_error = 2131493093;
    public static int playback_error_details = 2131493094;
    public static int playback_error_skip = 2131493095;
    public static int playback_long_audio_memory = 2131493096;
    public static int playback_long_audio_memory_hint = 2131493097;
    public static int playback_replay_gain = 2131493098;
    public static int playback_replay_gain_hint = 2131493099;
    public static int playback_resume_on_connect = 2131493100;
    public static int playback_resume_on_connect_hint = 2131493101;
    public static int playback_skip_silence = 2131493102;
    public static int playback_skip_silence_hint = 2131493103;
    public static int playlist_delete = 2131493104;
    public static int playlist_export = 2131493105;
    public static int playlist_import = 2131493106;
    public static int playlist_imported_default_name = 2131493107;
    public static int playlist_new = 2131493108;
    public static int playlist_rename = 2131493109;
    public static int queue_clear = 2131493110;
    public static int queue_playing_next = 2131493111;
    public static int queue_save_as_playlist = 2131493112;
    public static int queue_title = 2131493113;
    public static int replay_gain_album = 2131493116;
    public static int replay_gain_off = 2131493117;
    public static int replay_gain_track = 2131493118;
    public static int scan_in_progress = 2131493119;
    public static int search_clear_recent = 2131493120;
    public static int search_hint = 2131493121;
    public static int search_no_results = 2131493122;
    public static int search_recent = 2131493123;
    public static int selection_count = 2131493125;
    public static int settings_about = 2131493126;
    public static int settings_appearance = 2131493127;
    public static int settings_equalizer = 2131493128;
    public static int settings_headset = 2131493129;
    public static int settings_library = 2131493130;
    public static int settings_playback = 2131493131;
    public static int settings_rescan = 2131493132;
    public static int settings_sleep_timer = 2131493133;
    public static int settings_storage = 2131493134;
    public static int shortcut_continue = 2131493135;
    public static int shortcut_shuffle = 2131493136;
    public static int sleep_cancel = 2131493137;
    public static int sleep_end_of_track = 2131493138;
    public static int sleep_minutes = 2131493139;
    public static int songs_count = 2131493141;
    public static int sort_album = 2131493142;
    public static int sort_artist = 2131493143;
    public static int sort_ascending = 2131493144;
    public static int sort_date_added = 2131493145;
    public static int sort_descending = 2131493146;
    public static int sort_duration = 2131493147;
    public static int sort_name = 2131493148;
    public static int sort_play_count = 2131493149;
    public static int sort_song_count = 2131493150;
    public static int sort_title = 2131493151;
    public static int sort_year = 2131493152;
    public static int speed_pitch_correction = 2131493153;
    public static int speed_title = 2131493154;
    public static int speed_value = 2131493155;
    public static int stats_empty = 2131493159;
    public static int stats_footnote = 2131493160;
    public static int stats_minutes_this_month = 2131493161;
    public static int stats_plays = 2131493162;
    public static int stats_plays_this_month = 2131493163;
    public static int stats_title = 2131493164;
    public static int stats_top_artists = 2131493165;
    public static int stats_top_songs = 2131493166;
    public static int storage_cache_cleared = 2131493168;
    public static int storage_clear_cache = 2131493169;
    public static int tab_home = 2131493172;
    public static int tab_library = 2131493173;
    public static int tab_search = 2131493174;
    public static int tab_you = 2131493175;
    public static int theme_dark = 2131493177;
    public static int theme_light = 2131493178;
    public static int theme_system = 2131493179;
    public static int unsupported_format = 2131493182;
    public static int widget_description = 2131493183;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 2131099654;
        public static int ic_launcher_monochrome = 2131099655;
    }

    public static final class color {
        private color() {}
        public static int bone = 2130968578;
        public static int ink = 2130968581;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_round = 2131427329;
    }

    public static final class font {
        private font() {}
        public static int bricolage_grotesque = 2131165184;
        public static int figtree = 2131165185;
        public static int jetbrains_mono = 2131165186;
    }

    public static final class style {
        private style() {}
        public static int Theme_Vibs = 2131558415; // @style/Theme.Vibs
    }

    public static final class xml {
        private xml() {}
        public static int shortcuts = 2131689472;
    }
}
