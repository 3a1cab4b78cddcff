package com.draviria.wabeta;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static int bear_icon = 2131165278;
		public static int bunny_icon = 2131165287;
		public static int ic_launcher = 2131165344;
		public static int pause = 2131165406;
		public static int play = 2131165407;
		public static int stop = 2131165408;
	}

	public static final class id {
		private id() {
		}

		public static int about = 2131230734;
		public static int button4 = 2131230830;
		public static int button5 = 2131230831;
		public static int kiwi_webview = 2131230985;
		public static int mainlayout = 2131230998;
		public static int memInfo = 2131231023;
		public static int pause_resume_recording = 2131231095;
		public static int plus_one_standard_button = 2131231099;
		public static int progress_bar = 2131231102;
		public static int recordinglayout = 2131231107;
		public static int sign_out_button = 2131231145;
		public static int stop_recording = 2131231175;
		public static int textView2 = 2131231205;
		public static int textView3 = 2131231206;
		public static int textView4 = 2131231207;
		public static int textView5 = 2131231208;
		public static int textView6 = 2131231209;
		public static int visualizerContainer = 2131231249;
	}

	public static final class layout {
		private layout() {
		}

		public static int activity_kiwi_web_view = 2131427356;
		public static int activity_main = 2131427357;
		public static int activity_permission = 2131427358;
		public static int google_sign_in = 2131427382;
		public static int main = 2131427387;
	}

	public static final class menu {
		private menu() {
		}

		public static int menu = 2131492864;
	}

	public static final class string {
		private string() {
		}

		public static int acceptorreject = 2131689499;
		public static int app_name = 2131689500;
		public static int com_google_firebase_crashlytics_mapping_file_id = 2131689509;
		public static int default_web_client_id = 2131689552;
		public static int disclosure_message = 2131689553;
		public static int disclosure_title_existing_user = 2131689554;
		public static int disclosure_title_new_user = 2131689555;
		public static int disclosure_tos_pp_message = 2131689556;
		public static int facebook_app_id = 2131689561;
		public static int fbapp_name = 2131689562;
		public static int firebase_database_url = 2131689563;
		public static int gcm_defaultSenderId = 2131689564;
		public static int google_api_key = 2131689566;
		public static int google_app_id = 2131689567;
		public static int google_crash_reporting_api_key = 2131689568;
		public static int google_storage_bucket = 2131689569;
		public static int hello = 2131689570;
		public static int jenkins_build_id = 2131689574;
		public static int privacy_policy_link_text = 2131689653;
		public static int privacypolicy = 2131689654;
		public static int project_id = 2131689655;
		public static int sign_out_button_name = 2131689657;
		public static int storage_permission_required = 2131689659;
		public static int terms_of_service_link_text = 2131689660;
		public static int termsofservice = 2131689661;
	}
}
