package com.lanvonia.store;

public final class R {
    private R() { /* static constants only */ }

    public static final class layout {
        private layout() { }
        public static int activity_main = 0x7f0c0021;
        public static int activity_admin = 0x7f0c001d;
        public static int activity_admin_edit = 0x7f0c001e;
        public static int activity_auth = 0x7f0c001f;
        public static int activity_about = 0x7f0c001c;
        public static int activity_detail = 0x7f0c0020;
        public static int item_app = 0x7f0c0036;
        public static int item_admin_app = 0x7f0c0035;
        public static int item_skeleton_app = 0x7f0c003a;
        public static int item_skeleton_admin = 0x7f0c0039;
        public static int item_screenshot = 0x7f0c0037;
        public static int item_screenshot_full = 0x7f0c0038;
        public static int activity_screenshot_viewer = 0x7f0c0022;
        public static int toast_lanvonia = 0x7f0c0079;
        public static int nav_header_main = 0x7f0c006e;
    }

    public static final class id {
        private id() { }
        public static int loadingState = 0x7f09014b;
        public static int recycler = 0x7f0901ca;
        public static int errorView = 0x7f0900f1;
        public static int errorText = 0x7f0900f0;
        public static int emptyState = 0x7f0900ea;
        public static int emptyStateMark = 0x7f0900eb;
        public static int loading = 0x7f09014a;
        public static int retryButton = 0x7f0901ce;
        public static int toolbar = 0x7f090248;
        public static int toolbarTitle = 0x7f090249;
        public static int authLoading = 0x7f09005d;
        public static int googleButton = 0x7f090116;
        public static int googleLinkedLabel = 0x7f090117;
        public static int linkGoogleButton = 0x7f090147;
        public static int owner_sign_out = 0x7f0901b0;
        public static int emailLayout = 0x7f0900e8;
        public static int emailInput = 0x7f0900e7;
        public static int passwordLayout = 0x7f0901b9;
        public static int passwordInput = 0x7f0901b8;
        public static int confirmLayout = 0x7f09008a;
        public static int confirmInput = 0x7f090089;
        public static int forgotPasswordButton = 0x7f09010f;
        public static int primaryButton = 0x7f0901c4;
        public static int resetButton = 0x7f0901cd;
        public static int action_clear_token = 0x7f090039;
        public static int action_discard = 0x7f09003c;
        public static int action_publish = 0x7f090044;
        public static int addButton = 0x7f090049;
        public static int appIcon = 0x7f090055;
        public static int appIconImage = 0x7f090056;
        public static int appName = 0x7f090058;
        public static int appMeta = 0x7f090057;
        public static int updateBadge = 0x7f09025d;
        public static int editButton = 0x7f0900cc;
        public static int deleteButton = 0x7f09009e;
        public static int installedNote = 0x7f090134;
        public static int chipsScroll = 0x7f09007c;
        public static int chipGroup = 0x7f090079;
        public static int saveButton = 0x7f0901d6;
        public static int useCurrentButton = 0x7f09025f;
        public static int idLayout = 0x7f09012c;
        public static int editId = 0x7f0900d7;
        public static int idLockedNote = 0x7f09012d;
        public static int nameLayout = 0x7f09018a;
        public static int nameUrLayout = 0x7f09018b;
        public static int editName = 0x7f0900d9;
        public static int editNameUr = 0x7f0900da;
        public static int taglineLayout = 0x7f09022a;
        public static int taglineUrLayout = 0x7f09022b;
        public static int editTagline = 0x7f0900de;
        public static int editTaglineUr = 0x7f0900df;
        public static int descriptionLayout = 0x7f0900a0;
        public static int descriptionUrLayout = 0x7f0900a1;
        public static int editDescription = 0x7f0900d1;
        public static int editDescriptionUr = 0x7f0900d2;
        public static int versionCodeLayout = 0x7f090261;
        public static int versionNameLayout = 0x7f090262;
        public static int editVersionCode = 0x7f0900e0;
        public static int editVersionName = 0x7f0900e1;
        public static int whatsNewLayout = 0x7f090271;
        public static int whatsNewUrLayout = 0x7f090274;
        public static int editWhatsNew = 0x7f0900e2;
        public static int editWhatsNewUr = 0x7f0900e3;
        public static int developerLayout = 0x7f0900af;
        public static int editDeveloper = 0x7f0900d3;
        public static int packageLayout = 0x7f0901b1;
        public static int editPackageName = 0x7f0900db;
        public static int categoryLayout = 0x7f09006d;
        public static int editCategory = 0x7f0900cd;
        public static int editCategoryUr = 0x7f0900ce;
        public static int iconColorLayout = 0x7f090127;
        public static int iconColor2Layout = 0x7f090126;
        public static int editIconColor = 0x7f0900d4;
        public static int iconPreviewImage = 0x7f090128;
        public static int iconPreviewLetter = 0x7f090129;
        public static int editIconColor2 = 0x7f0900d5;
        public static int iconUrlLayout = 0x7f09012a;
        public static int editIconUrl = 0x7f0900d6;
        public static int apkUrlLayout = 0x7f090052;
        public static int editApkUrl = 0x7f0900c9;
        public static int apkUrlArm64Layout = 0x7f090050;
        public static int editApkUrlArm64 = 0x7f0900ca;
        public static int apkUrlArmv7Layout = 0x7f090051;
        public static int editApkUrlArmv7 = 0x7f0900cb;
        public static int sizeLayout = 0x7f0901fb;
        public static int editSizeBytes = 0x7f0900dd;
        public static int minSdkLayout = 0x7f090169;
        public static int editMinSdk = 0x7f0900d8;
        public static int screenshotsLayout = 0x7f0901de;
        public static int comingSoonLayout = 0x7f090085;
        public static int editComingSoon = 0x7f0900cf;
        public static int comingSoonUrLayout = 0x7f090087;
        public static int editComingSoonUr = 0x7f0900d0;
        public static int categoryUrLayout = 0x7f09006e;
        public static int editScreenshots = 0x7f0900dc;
        public static int featuredCheck = 0x7f0900fa;

        public static int statusLine = 0x7f090214;
        public static int uninstallButton = 0x7f09025a;
        public static int updateButton = 0x7f09025e;
        public static int actionButton = 0x7f090031;
        public static int comingSoonCard = 0x7f090084;
        public static int comingSoonNote = 0x7f090086;
        public static int whatsNewCard = 0x7f090270;
        public static int whatsNewTitle = 0x7f090273;
        public static int sourceNote = 0x7f090202;
        public static int appAction = 0x7f090053;
        public static int detailTagline = 0x7f0900ae;
        public static int malikimadhabButton = 0x7f09014d;
        public static int detailMeta = 0x7f0900ac;
        public static int metaChips = 0x7f090167;
        public static int chipCategory = 0x7f090078;
        public static int chipSize = 0x7f09007a;
        public static int chipVersion = 0x7f09007b;
        public static int detailHeader = 0x7f0900a9;
        public static int sectionTitle = 0x7f0901f1;
        public static int detailDescription = 0x7f0900a7;
        public static int whatsNewList = 0x7f090272;
        public static int detailDeveloper = 0x7f0900a8;
        public static int screenshotsSection = 0x7f0901df;
        public static int screenshotsTitle = 0x7f0901e0;
        public static int screenshotList = 0x7f0901dd;
        public static int featuredCard = 0x7f0900f9;
        public static int featuredBackground = 0x7f0900f7;
        public static int featuredIcon = 0x7f0900fd;
        public static int featuredIconImage = 0x7f0900fe;
        public static int featuredDismiss = 0x7f0900fc;
        public static int downloadControls = 0x7f0900b8;
        public static int downloadProgress = 0x7f0900bb;
        public static int downloadPauseButton = 0x7f0900ba;
        public static int downloadCancelButton = 0x7f0900b7;
        public static int downloadNote = 0x7f0900b9;
        public static int featuredName = 0x7f090100;
        public static int featuredMeta = 0x7f0900ff;
        public static int featuredTagline = 0x7f090101;
        public static int featuredButton = 0x7f0900f8;
        public static int featuredDetailsButton = 0x7f0900fb;
        public static int appDeveloper = 0x7f090054;
        public static int appPackage = 0x7f090059;
        public static int detailName = 0x7f0900ad;
        public static int refreshButton = 0x7f0901cb;

        public static int detailIcon = 0x7f0900aa;
        public static int detailIconImage = 0x7f0900ab;

        public static int screenshotImage = 0x7f0901dc;
        public static int fullImage = 0x7f090111;
        public static int viewerRoot = 0x7f09026d;
        public static int viewerList = 0x7f09026c;
        public static int viewerCounter = 0x7f09026b;
        public static int viewerClose = 0x7f09026a;
        public static int thumbStrip = 0x7f09023f;

        public static int contentColumn = 0x7f09008f;
        public static int about_author = 0x7f09000e;
        public static int introText = 0x7f090135;
        public static int viewAppsButton = 0x7f090263;
        public static int contactCard = 0x7f09008c;

        public static int toastIcon = 0x7f090244;
        public static int toastMessage = 0x7f090245;
        public static int toastRoot = 0x7f090246;

        public static int nav_updates = 0x7f09018f;
        public static int nav_discover = 0x7f09018e;
        public static int navVersion = 0x7f09018c;

        public static int search = 0x7f0901e6;
        public static int swipe = 0x7f090219;
        public static int drawerLayout = 0x7f0900c3;
        public static int navView = 0x7f09018d;
        public static int bottomNav = 0x7f090069;
        public static int bottomBarMeta = 0x7f090068;
        public static int drawerButton = 0x7f0900c2;
        public static int show_featured = 0x7f0901f9;

        public static int theme_system = 0x7f09023e;
        public static int theme_light = 0x7f09023d;
        public static int theme_dark = 0x7f09023c;

        public static int language_english = 0x7f09013e;
        public static int language_urdu = 0x7f09013f;
        public static int group_main = 0x7f09011c;
        public static int group_theme = 0x7f09011d;
        public static int group_language = 0x7f09011b;
    }

    public static final class drawable {
        private drawable() { }
        public static int toolbar_banner = 0x7f0700f6;
        public static int logo_mark = 0x7f0700aa;
        public static int ic_menu = 0x7f07009e;
        public static int ic_updates = 0x7f0700a7;
        public static int ic_discover = 0x7f070096;
        public static int ic_close = 0x7f070093;
        public static int chip_translucent = 0x7f070082;
        public static int badge_background = 0x7f070079;
        public static int ic_add = 0x7f070089;
        public static int ic_edit = 0x7f070097;
        public static int ic_delete = 0x7f070095;
        public static int ic_person = 0x7f0700a3;
        public static int ic_dashboard = 0x7f070094;
        public static int ic_logout = 0x7f07009a;
        public static int drawer_item_background = 0x7f070088;
        public static int logo_icon = 0x7f0700a9;
        public static int ic_info = 0x7f070098;
        public static int ic_star = 0x7f0700a5;
        public static int ic_store_logo = 0x7f0700a6;
        public static int splash_background = 0x7f0700f3;
        public static int splash_logo = 0x7f0700f4;
    }

    public static final class mipmap {
        private mipmap() { }
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0002;
    }

    public static final class menu {
        private menu() { }
        public static int admin_menu = 0x7f0e0000;
        public static int bottom_nav = 0x7f0e0001;
        public static int drawer_menu = 0x7f0e0002;
    }

    public static final class string {
        private string() { }
        public static int app_name = 0x7f11004f;
        public static int app_subtitle = 0x7f110050;
        public static int nav_version = 0x7f110147;
        public static int developer_console = 0x7f110090;
        public static int drawer_open = 0x7f11009d;
        public static int drawer_close = 0x7f11009c;
        public static int search_hint = 0x7f11016b;
        public static int all_apps = 0x7f11004a;
        public static int all_apps_count = 0x7f11004b;
        public static int sign_in = 0x7f110180;
        public static int exit_title = 0x7f1100ac;
        public static int exit_message = 0x7f1100ab;
        public static int exit_confirm = 0x7f1100aa;
        public static int loading_catalogue = 0x7f1100e2;
        public static int online_catalogue = 0x7f11014f;
        public static int offline_catalogue = 0x7f11014e;
        public static int results_count = 0x7f110165;
        public static int results = 0x7f110164;
        public static int no_apps_installed = 0x7f110149;
        public static int no_apps_search = 0x7f11014a;
        public static int featured_label = 0x7f1100b0;
        public static int no_updates_available = 0x7f11014d;
        public static int close = 0x7f11007e;
        public static int your_apps = 0x7f110193;
        public static int your_apps_count = 0x7f110194;
        public static int update = 0x7f11018d;
        public static int installed_uptodate = 0x7f1100dc;
        public static int installed_older = 0x7f1100db;
        public static int admin_published_refresh = 0x7f110036;
        public static int detail_meta_version = 0x7f11008e;
        public static int detail_meta_size = 0x7f11008d;
        public static int detail_meta_minsdk = 0x7f11008b;
        public static int detail_meta_category = 0x7f110089;

        public static int whats_new = 0x7f110191;
        public static int screenshots = 0x7f11016a;
        public static int download_in_progress = 0x7f110096;
        public static int downloading_progress = 0x7f11009b;
        public static int allow_install_first = 0x7f11004d;
        public static int allow_install_again = 0x7f11004c;
        public static int check_for_updates = 0x7f11007b;
        public static int download_paused = 0x7f110097;
        public static int pause_download = 0x7f110160;
        public static int resume_download = 0x7f110166;
        public static int cancel_download = 0x7f110076;
        public static int download_paused_no_progress = 0x7f110098;
        public static int admin_reload_first = 0x7f110038;
        public static int no_download_link = 0x7f11014b;
        public static int admin_add_app = 0x7f11001d;
        public static int admin_token_hint = 0x7f110041;
        public static int admin_token_saved = 0x7f110044;
        public static int admin_token_cleared = 0x7f110040;
        public static int admin_use_current = 0x7f110047;
        public static int admin_token_message = 0x7f110042;
        public static int admin_delete_confirm = 0x7f110021;
        public static int admin_delete_message = 0x7f110022;
        public static int download_failed = 0x7f110095;
        public static int downloading = 0x7f110099;
        public static int install = 0x7f1100da;

        public static int admin_no_changes = 0x7f110032;

        public static int admin_discard_title = 0x7f110026;
        public static int admin_discard_message = 0x7f110025;
        public static int admin_discard = 0x7f110024;

        public static int admin_version_warning_title = 0x7f110049;
        public static int admin_version_warning = 0x7f110048;

        public static int admin_manual_update_title = 0x7f110030;
        public static int admin_manual_update_ready = 0x7f11002f;

        public static int admin_field_size_mb = 0x7f11002b;

        public static int row_installed_suffix = 0x7f110167;

        public static int crash_title = 0x7f110088;
        public static int crash_instruction = 0x7f110087;
        public static int crash_copy = 0x7f110084;
        public static int crash_dismiss = 0x7f110086;

        public static int store_footer = 0x7f110186;
        public static int detail_meta_developer = 0x7f11008a;
        public static int detail_meta_package = 0x7f11008c;

        public static int author_email = 0x7f110056;
        public static int author_email_subject = 0x7f110057;
        public static int author_no_email_app = 0x7f110064;

        public static int self_update_title = 0x7f110176;
        public static int self_update_message = 0x7f110175;

        public static int about_app = 0x7f11001b;

        public static int signed_out = 0x7f110183;
        public static int sign_out = 0x7f110181;

        public static int update_badge = 0x7f11018e;
        public static int view_details = 0x7f110190;
        public static int open = 0x7f110150;

        public static int admin_load_error = 0x7f11002e;
        public static int admin_status_apps = 0x7f11003d;
        public static int admin_status_dirty = 0x7f11003e;
        public static int admin_status_readonly = 0x7f11003f;

        public static int signed_in_as = 0x7f110182;
        public static int google_account_linked = 0x7f1100d6;
        public static int password_too_short = 0x7f11015a;

        public static int about_author = 0x7f11001c;
        public static int admin_cancel = 0x7f11001e;
        public static int admin_clear_token = 0x7f11001f;
        public static int admin_delete = 0x7f110020;
        public static int admin_delete_title = 0x7f110023;
        public static int admin_edit = 0x7f110027;
        public static int admin_edit_app = 0x7f110028;
        public static int admin_empty_catalogue = 0x7f110029;
        public static int admin_error_apk_required = 0x7f11002a;
        public static int admin_fix_errors = 0x7f11002c;
        public static int admin_go_back = 0x7f11002d;
        public static int admin_new_app = 0x7f110031;
        public static int admin_publish = 0x7f110033;
        public static int admin_publish_failed = 0x7f110034;
        public static int admin_published = 0x7f110035;
        public static int admin_publishing = 0x7f110037;
        public static int admin_retry = 0x7f110039;
        public static int admin_save_anyway = 0x7f11003a;
        public static int admin_save_app = 0x7f11003b;
        public static int admin_signed_in_as = 0x7f11003c;
        public static int admin_token_required = 0x7f110043;
        public static int admin_token_title = 0x7f110045;
        public static int admin_update = 0x7f110046;
        public static int author_contact_note = 0x7f110052;
        public static int author_contact_title = 0x7f110053;
        public static int author_dev = 0x7f110054;
        public static int author_dev_title = 0x7f110055;
        public static int author_fiqh = 0x7f110058;
        public static int author_fiqh_title = 0x7f110059;
        public static int author_intro = 0x7f11005a;
        public static int author_intro_2 = 0x7f11005b;
        public static int author_literary = 0x7f11005c;
        public static int author_literary_title = 0x7f11005d;
        public static int author_malikimadhab = 0x7f11005e;
        public static int author_malikimadhab_title = 0x7f11005f;
        public static int author_malikimadhab_visit = 0x7f110060;
        public static int author_motto = 0x7f110061;
        public static int author_name = 0x7f110062;
        public static int author_no_browser = 0x7f110063;
        public static int author_roles = 0x7f110065;
        public static int author_view_apps = 0x7f110066;
        public static int author_vision = 0x7f110067;
        public static int author_vision_title = 0x7f110068;
        public static int category_count = 0x7f110077;
        public static int choose_google_account = 0x7f11007c;
        public static int coming_soon = 0x7f11007f;
        public static int confirm_password = 0x7f110080;
        public static int continue_with_google = 0x7f110081;
        public static int could_not_open = 0x7f110082;
        public static int crash_copied = 0x7f110083;
        public static int crash_copy_failed = 0x7f110085;
        public static int details = 0x7f11008f;
        public static int dialog_cancel = 0x7f110091;
        public static int discover = 0x7f110092;
        public static int dismiss_featured = 0x7f110093;
        public static int download_apk_first = 0x7f110094;
        public static int downloading_app = 0x7f11009a;
        public static int drawer_subtitle = 0x7f11009e;
        public static int email_address = 0x7f11009f;
        public static int error_color = 0x7f1100a1;
        public static int error_duplicate_id = 0x7f1100a2;
        public static int error_duplicate_package = 0x7f1100a3;
        public static int error_number = 0x7f1100a5;
        public static int error_package = 0x7f1100a6;
        public static int error_required = 0x7f1100a7;
        public static int error_url = 0x7f1100a8;
        public static int error_version_code = 0x7f1100a9;
        public static int field_apk_url = 0x7f1100b1;
        public static int field_apk_url_arm64 = 0x7f1100b2;
        public static int field_apk_url_armv7 = 0x7f1100b3;
        public static int field_category = 0x7f1100b4;
        public static int field_category_ur = 0x7f1100b5;
        public static int field_coming_soon = 0x7f1100b6;
        public static int field_coming_soon_ur = 0x7f1100b7;
        public static int field_description = 0x7f1100b8;
        public static int field_description_ur = 0x7f1100b9;
        public static int field_developer = 0x7f1100ba;
        public static int field_featured = 0x7f1100bb;
        public static int field_icon_color = 0x7f1100bc;
        public static int field_icon_color2 = 0x7f1100bd;
        public static int field_icon_url = 0x7f1100be;
        public static int field_id = 0x7f1100bf;
        public static int field_id_locked = 0x7f1100c0;
        public static int field_min_sdk = 0x7f1100c1;
        public static int field_name = 0x7f1100c2;
        public static int field_name_ur = 0x7f1100c3;
        public static int field_package = 0x7f1100c4;
        public static int field_screenshots = 0x7f1100c5;
        public static int field_size = 0x7f1100c6;
        public static int field_tagline = 0x7f1100c7;
        public static int field_tagline_ur = 0x7f1100c8;
        public static int field_version_code = 0x7f1100c9;
        public static int field_version_name = 0x7f1100ca;
        public static int field_whats_new = 0x7f1100cb;
        public static int field_whats_new_ur = 0x7f1100cc;
        public static int forgot_password = 0x7f1100cd;
        public static int forgot_password_no_google_message = 0x7f1100ce;
        public static int forgot_password_no_google_title = 0x7f1100cf;
        public static int github_error_401 = 0x7f1100d0;
        public static int github_error_403 = 0x7f1100d1;
        public static int github_error_404 = 0x7f1100d2;
        public static int github_error_409 = 0x7f1100d3;
        public static int github_error_422 = 0x7f1100d4;
        public static int github_error_generic = 0x7f1100d5;
        public static int google_sign_in_failed = 0x7f1100d7;
        public static int invalid_email = 0x7f1100dd;
        public static int language_english = 0x7f1100df;
        public static int language_urdu = 0x7f1100e0;
        public static int link_google_account = 0x7f1100e1;
        public static int new_password = 0x7f110148;
        public static int no_google_linked = 0x7f11014c;
        public static int owner_reset_done = 0x7f110151;
        public static int owner_setup_intro = 0x7f110152;
        public static int owner_sign_in = 0x7f110153;
        public static int owner_sign_in_required = 0x7f110154;
        public static int owner_signin_intro = 0x7f110155;
        public static int password = 0x7f110156;
        public static int password_change_failed = 0x7f110157;
        public static int password_changed = 0x7f110158;
        public static int passwords_dont_match = 0x7f11015b;
        public static int reset_owner_confirm = 0x7f110161;
        public static int reset_owner_message = 0x7f110162;
        public static int reset_owner_sign_in = 0x7f110163;
        public static int save_new_password = 0x7f110168;
        public static int save_owner_sign_in = 0x7f110169;
        public static int self_update_check_failed = 0x7f110170;
        public static int self_update_download_failed = 0x7f110171;
        public static int self_update_downloading = 0x7f110172;
        public static int self_update_install = 0x7f110173;
        public static int self_update_later = 0x7f110174;
        public static int self_update_up_to_date = 0x7f110177;
        public static int self_update_update = 0x7f110178;
        public static int self_update_verify_failed = 0x7f110179;
        public static int set_new_password = 0x7f11017a;
        public static int set_new_password_intro = 0x7f11017b;
        public static int set_up_owner_sign_in = 0x7f11017c;
        public static int show_featured = 0x7f11017d;
        public static int size_unknown = 0x7f110184;
        public static int theme_dark = 0x7f110187;
        public static int theme_light = 0x7f110188;
        public static int theme_system = 0x7f110189;
        public static int uninstall = 0x7f11018a;
        public static int uninstall_message = 0x7f11018b;
        public static int uninstall_title = 0x7f11018c;
        public static int updates = 0x7f11018f;
        public static int wrong_email_or_password = 0x7f110192;
    }

    public static final class dimen {
        private dimen() { }
        public static int content_margin = 0x7f060062;
        public static int content_max_width = 0x7f060063;
        public static int app_card_margin_top = 0x7f060052;
        public static int section_title_size = 0x7f060330;
        public static int radius_xs = 0x7f06032f;
        public static int app_card_margin = 0x7f060051;
        public static int app_row_icon_size = 0x7f060053;
        public static int space_1 = 0x7f060331;
        public static int space_2 = 0x7f060334;
        public static int space_3 = 0x7f060335;
        public static int space_4 = 0x7f060336;
        public static int space_5 = 0x7f060337;
        public static int space_6 = 0x7f060338;
        public static int space_8 = 0x7f060339;
        public static int space_10 = 0x7f060332;
        public static int space_12 = 0x7f060333;
        public static int radius_s = 0x7f06032d;
        public static int radius_m = 0x7f06032c;
        public static int radius_l = 0x7f06032b;
        public static int radius_xl = 0x7f06032e;
        public static int radius_full = 0x7f06032a;
        public static int radius_dialog = 0x7f060329;
        public static int hero_button_height = 0x7f0600a0;
        public static int chip_min_height = 0x7f060058;
        public static int chip_row_padding = 0x7f060059;
        public static int toolbar_height = 0x7f06033a;
        public static int toolbar_title_size = 0x7f06033b;
        public static int elevation_l0 = 0x7f060097;
        public static int elevation_l1 = 0x7f060098;
        public static int elevation_l2 = 0x7f060099;
        public static int elevation_l3 = 0x7f06009a;
        public static int elevation_l4 = 0x7f06009b;
        public static int elevation_l5 = 0x7f06009c;
    }

    public static final class color {
        private color() { }
        public static int lanvonia_navy = 0x7f05008a;
        public static int lanvonia_navy_dark = 0x7f05008b;
        public static int lanvonia_teal = 0x7f05008c;
        public static int lanvonia_teal_dark = 0x7f05008d;
        public static int lanvonia_gold = 0x7f050088;
        public static int lanvonia_cream = 0x7f050087;
        public static int lanvonia_background = 0x7f050085;
        public static int lanvonia_card = 0x7f050086;
        public static int lanvonia_text = 0x7f05008e;
        public static int lanvonia_text_secondary = 0x7f05008f;
        public static int lanvonia_icon_bg = 0x7f050089;
        public static int uninstall_red = 0x7f05033c;
        public static int badge_fill = 0x7f050021;
        public static int badge_text = 0x7f050022;
        public static int dialog_confirm = 0x7f050078;
        public static int dialog_destructive = 0x7f050079;
        public static int bottom_nav_text = 0x7f050024;
        public static int bottom_nav_icon_tint = 0x7f050023;
        public static int drawer_item_text = 0x7f050080;
        public static int drawer_item_selected = 0x7f05007f;
        public static int drawer_icon_tint = 0x7f05007e;
        public static int toolbar_background = 0x7f050337;
        public static int toolbar_title = 0x7f050339;
        public static int toolbar_subtitle = 0x7f050338;
        public static int btn_primary_fill = 0x7f05002b;
        public static int btn_primary_text = 0x7f05002c;
        public static int text_disabled = 0x7f050336;
        public static int colorError = 0x7f050036;
        public static int colorErrorContainer = 0x7f050037;
        public static int colorOnError = 0x7f050039;
        public static int colorOnErrorContainer = 0x7f05003a;
        public static int colorOnPrimary = 0x7f05003b;
        public static int colorPrimary = 0x7f050045;
        public static int colorPrimaryContainer = 0x7f050046;
        public static int colorOnPrimaryContainer = 0x7f05003c;
        public static int colorSecondary = 0x7f050047;
        public static int colorOnSecondary = 0x7f05003d;
        public static int colorSecondaryContainer = 0x7f050048;
        public static int colorOnSecondaryContainer = 0x7f05003e;
        public static int colorTertiary = 0x7f050050;
        public static int colorOnTertiary = 0x7f050041;
        public static int colorTertiaryContainer = 0x7f050051;
        public static int colorOnTertiaryContainer = 0x7f050042;
        public static int colorSurface = 0x7f050049;
        public static int colorOnSurface = 0x7f05003f;
        public static int colorSurfaceVariant = 0x7f05004f;
        public static int colorOnSurfaceVariant = 0x7f050040;
        public static int colorSurfaceContainer = 0x7f05004a;
        public static int colorSurfaceContainerHigh = 0x7f05004b;
        public static int colorSurfaceContainerHighest = 0x7f05004c;
        public static int colorSurfaceContainerLow = 0x7f05004d;
        public static int colorSurfaceContainerLowest = 0x7f05004e;
        public static int colorOutline = 0x7f050043;
        public static int colorOutlineVariant = 0x7f050044;
        public static int colorBackground = 0x7f050035;
        public static int colorOnBackground = 0x7f050038;
    }

    public static final class style {
        private style() { }
        public static int Theme_LanvoniaStore = 0x7f120232;
        public static int ThemeOverlay_LanvoniaStore_Dialog = 0x7f12028b;
        public static int Theme_LanvoniaStore_Splash = 0x7f120233;
        public static int Widget_LanvoniaStore_TextView = 0x7f12034b;
        public static int Widget_LanvoniaStore_DialogButton = 0x7f12034a;
        public static int Widget_LanvoniaStore_Toolbar = 0x7f12034c;
        public static int Widget_LanvoniaStore_Toolbar_TitleText = 0x7f12034d;
        public static int TextAppearance_LanvoniaStore_Display = 0x7f1201d7;
        public static int TextAppearance_LanvoniaStore_Headline = 0x7f1201d8;
        public static int TextAppearance_LanvoniaStore_TitleL = 0x7f1201db;
        public static int TextAppearance_LanvoniaStore_TitleM = 0x7f1201dc;
        public static int TextAppearance_LanvoniaStore_TitleS = 0x7f1201dd;
        public static int TextAppearance_LanvoniaStore_BodyL = 0x7f1201d3;
        public static int TextAppearance_LanvoniaStore_BodyM = 0x7f1201d4;
        public static int TextAppearance_LanvoniaStore_BodyS = 0x7f1201d5;
        public static int TextAppearance_LanvoniaStore_LabelL = 0x7f1201d9;
        public static int TextAppearance_LanvoniaStore_LabelM = 0x7f1201da;
        public static int TextAppearance_LanvoniaStore_Caption = 0x7f1201d6;
    }

    public static final class bool {
        private bool() { }
        public static int window_light_navigation_bar = 0x7f040003;
    }

    public static final class xml {
        private xml() { }
        public static int file_paths = 0x7f140000;
        public static int locales_config = 0x7f140001;
    }

    public static final class font {
        private font() { }
        public static int jameel_noori_nastaleeq = 0x7f080000;
        public static int urdu = 0x7f080001;
    }
}
