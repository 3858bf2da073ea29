package org.raltaren.android;

/** Resource ids. */
public final class R {
  public static final class id {
    /**
     * Settings and SyncActivity look views up by these values. Each must equal the id of the
     * matching view in the inflated layout, or findViewById returns null and the casts or calls that
     * follow fail.
     */
    public static int add_patient_save = 2131230782;
    public static int autocomplete_patient_country = 2131230789;
    public static int button_back_settings = 2131230802;
    public static int button_back_sync = 2131230803;
    public static int button_db_patient_info_edit = 2131230810;
    public static int button_getResults = 2131230814;
    public static int button_main_database = 2131230817;
    public static int button_main_new_visit = 2131230818;
    public static int button_main_settings = 2131230819;
    public static int button_save_settings = 2131230826;
    public static int button_tos = 2131230831;
    public static int chart = 2131230833;
    public static int editText_patient_caregiver = 2131230850;
    public static int editText_patient_residence = 2131230852;
    public static int editText_settings_password = 2131230854;
    public static int editText_settings_username = 2131230856;
    public static int imageView_main_logo = 2131230875;
    public static int layout_settings_server_url = 2131230882;
    public static int scrollView1 = 2131230922;
    public static int scrollView2 = 2131230923;
    public static int scrollView_newVisit = 2131230924;
    public static int scrollView_settings = 2131230925;
    public static int textView_db_patient_info_3 = 2131230983;
    public static int textView_l_p = 2131230996;
    public static int textView_w_p = 2131231003;
    public static int textView_w_z = 2131231004;
    public static int textView_wh_p = 2131231007;
    public static int textView_wh_z = 2131231009;
  }
}
