package com.weibo.android;

public final class R {

	public static final class array {
		public static final int buy = 2131427336;
		public static final int care = 2131427340;
		public static final int home = 2131427330;
		public static final int howmuch = 2131427337;
		public static final int industry = 2131427332;
		public static final int interest = 2131427338;
		public static final int like = 2131427335;
		public static final int marry = 2131427329;
		public static final int position = 2131427334;
		public static final int sex = 2131427328;
		public static final int study = 2131427331;
		public static final int try_drive = 2131427339;
		public static final int work = 2131427333;
		public static final int yes_or_no = 2131427341;
	}

	public static final class attr {
		public static final int allowSingleTap = 2130771973;
		public static final int animateOnClick = 2130771974;
		public static final int bottomOffset = 2130771971;
		public static final int content = 2130771970;
		public static final int direction = 2130771968;
		public static final int handle = 2130771969;
		public static final int topOffset = 2130771972;
	}

	public static final class color {
		public static final int transparent = 2131099648;
		public static final int text_num_gray = 2131099649;
		public static final int qqblue = 2131099652;
		public static final int  window_bg= 2131099651;
        public static final int dialog_title_blue=2131099650;
        public static final int lavenderblush=2131099655;
        public static final int pink = 2131099656;
        public static final int greenyellow = 2131099654;
        public static final int gainsboro = 2131099653;
	}

	public static final class drawable {
		public static final int activity_intro = 2130837504;
		public static final int arrow = 2130837505;
		public static final int back = 2130837506;
		public static final int back_down = 2130837507;
		public static final int bg_btn = 2130837508;
		public static final int bg_content = 2130837509;
		public static final int bg_delwords = 2130837510;
		public static final int bg_delwords_nor = 2130837511;
		public static final int bg_delwords_sel = 2130837512;
		public static final int bg_title = 2130837513;
		public static final int blue01 = 2130837514;
		public static final int blue02 = 2130837515;
		public static final int blue03 = 2130837516;
		public static final int blue_btn_bg = 2130837517;
		public static final int blue_btn_bg2 = 2130837518;
		public static final int blue_btn_bg2_down = 2130837519;
		public static final int blue_btn_bg_big = 2130837520;
		public static final int blue_btn_bg_big_down = 2130837521;
		public static final int blue_btn_bg_down = 2130837522;
		public static final int bottom_bar = 2130837523;
		public static final int bottom_down = 2130837524;
		public static final int bottom_up = 2130837525;
		public static final int car01 = 2130837526;
		public static final int car02 = 2130837527;
		public static final int car03 = 2130837528;
		public static final int close = 2130837529;
		public static final int close_down = 2130837530;
		public static final int close_normal = 2130837531;
		public static final int close_press = 2130837532;
		public static final int close_selector = 2130837533;
		public static final int del_pic = 2130837534;
		public static final int detail_center = 2130837535;
		public static final int detail_left = 2130837536;
		public static final int detail_photo = 2130837537;
		public static final int detail_right = 2130837538;
		public static final int dialog_bg = 2130837539;
		public static final int dota = 2130837540;
		public static final int drawer = 2130837541;
		public static final int go_back = 2130837544;
		public static final int go_back_down = 2130837545;
		public static final int goicon = 2130837546;
		public static final int engine_dream = 2130837542;
		public static final int fawicon = 2130837543;
		public static final int green_btn_bg = 2130837547;
		public static final int green_btn_bg2 = 2130837548;
		public static final int green_btn_bg2_down = 2130837549;
		public static final int green_btn_bg_down = 2130837550;
		public static final int grey_btn_bg = 2130837551;
		public static final int grey_btn_bg_down = 2130837552;
		public static final int head = 2130837553;
		public static final int head_bg = 2130837554;
		public static final int hers_dream = 2130837555;
		public static final int ic_launcher = 2130837557;
		public static final int icon = 2130837558;
		public static final int icon_delwords = 2130837559;
		public static final int image_background = 2130837560;
		public static final int info = 2130837561;
		public static final int info_down = 2130837562;
		public static final int intro = 2130837563;
		public static final int intro_1_1 = 2130837564;
		public static final int intro_1_2 = 2130837565;
		public static final int intro_1_3 = 2130837566;
		public static final int intro_1_4 = 2130837567;
		public static final int intro_2_1 = 2130837568;
		public static final int intro_2_2 = 2130837569;
		public static final int intro_2_3 = 2130837570;
		public static final int intro_2_4 = 2130837571;
		public static final int intro_3_1 = 2130837572;
		public static final int intro_3_2 = 2130837573;
		public static final int intro_3_3 = 2130837574;
		public static final int intro_3_4 = 2130837575;
		public static final int intro_4_1 = 2130837576;
		public static final int intro_4_2 = 2130837577;
		public static final int intro_4_3 = 2130837578;
		public static final int intro_center = 2130837579;
		public static final int intro_down = 2130837580;
		public static final int line = 2130837581;
		public static final int list_item_bg = 2130837582;
		public static final int loading = 2130837583;
		public static final int loading_bg = 2130837584;
		public static final int login_bg = 2130837585;
		public static final int mine_page = 2130837586;
		public static final int more = 2130837587;
		public static final int more_dream = 2130837588;
		public static final int my_progress_bar_drawable = 2130837589;
		public static final int ic_action_search = 2130837556;

		public static final int page = 2130837590;
		public static final int page1 = 2130837591;
		public static final int page2 = 2130837592;
		public static final int page3 = 2130837593;
		public static final int page4 = 2130837594;
		public static final int page4_btn_bg = 2130837595;
		public static final int page4_img = 2130837596;
		public static final int pagenow = 2130837597;
		public static final int perfect_info = 2130837598;
		public static final int photo_bg = 2130837599;
		public static final int publish = 2130837600;
		public static final int publish_center = 2130837601;
		public static final int publish_down = 2130837602;
		public static final int publish_dream = 2130837603;
		public static final int publish_img = 2130837604;
		public static final int publish_img_bar = 2130837605;
		public static final int publish_img_down = 2130837606;
		public static final int publish_left = 2130837607;
		public static final int publish_right = 2130837608;
		public static final int publish_top_bar = 2130837609;
		public static final int radio_down = 2130837610;
		public static final int radio_up = 2130837611;
		public static final int same_dream = 2130837612;
		public static final int search = 2130837613;
		public static final int search_bg = 2130837614;
		public static final int search_btn = 2130837615;
		public static final int search_btn_down = 2130837616;
		public static final int search_down = 2130837617;
		public static final int selector_dream = 2130837618;
		public static final int selector_radio = 2130837619;
		public static final int selector_radio_intro = 2130837620;

		public static final int send = 2130837621;
		public static final int send_down = 2130837622;
		public static final int sex_man = 2130837623;
		public static final int sex_woman = 2130837624;
		public static final int shape_bg = 2130837625;
		public static final int share = 2130837626;
		public static final int share_down = 2130837627;
		public static final int sina_logo = 2130837628;
		public static final int user_2 = 2130837632;
		public static final int user_3 = 2130837633;
		public static final int user_default = 2130837634;
		public static final int vote = 2130837635;
		public static final int vote_down = 2130837636;
		public static final int write = 2130837637;
		public static final int title_bar = 2130837629;
		public static final int title_logo = 2130837630;
		public static final int top_bar = 2130837631;
	}

	public static final class id {
		public static final int again_pswd = 2131361879;
		public static final int detail_vote = 2131361825;
		public static final int back = 2131361803;
		public static final int back_login = 2131361805;
		public static final int bottomToTop = 2131361793;
		public static final int cancel_modify = 2131361881;
		public static final int car_group = 2131361999;
		public static final int commit = 2131361970;
		public static final int content = 2131361857;
		public static final int detail_back = 2131361814;
		public static final int detail_head = 2131361817;
		public static final int detail_photo = 2131361823;
		public static final int detail_share = 2131361827;
		public static final int detail_ticket_num = 2131361826;
		public static final int detail_title = 2131361820;

		public static final int detail_userid = 2131361818;
		public static final int drawer = 2131361856;
		public static final int dream_list_head = 2131361829;
		public static final int dream_list_publish = 2131361836;
		public static final int dream_list_share = 2131361835;
		public static final int dream_list_ticket_num = 2131361833;
		public static final int dream_list_time = 2131361832;
		public static final int dream_list_title = 2131361830;
		public static final int dream_list_userid = 2131361831;
		public static final int dream_list_vote = 2131361834;
		public static final int exit = 2131361870;
		public static final int get_veri = 2131361994;
		public static final int go_back = 2131361804;
		public static final int go_register = 2131361852;
		public static final int handle = 2131361858;
		public static final int head_arrowImageView = 2131361838;
		public static final int head_bg = 2131361816;
		public static final int head_lastUpdatedTextView = 2131361841;
		public static final int head_progressBar = 2131361839;
		public static final int head_tipsTextView = 2131361840;
		public static final int info = 2131361799;
		public static final int intro01 = 2131361808;
		public static final int intro02 = 2131361809;
		public static final int intro03 = 2131361810;
		public static final int intro04 = 2131361811;
		public static final int intro_1_1 = 2131361842;
		public static final int intro_1_2 = 2131361843;
		public static final int intro_1_3 = 2131361844;
		public static final int intro_1_4 = 2131361845;
		public static final int intro_group = 2131361807;
		public static final int layout01 = 2131361846;
		public static final int layout_center = 2131361806;
		public static final int leftToRight = 2131361794;
		public static final int login = 2131361849;
		public static final int login_name = 2131361847;
		public static final int login_password = 2131361848;


		public static final int main_radio = 2131361853;
		public static final int p_advise = 2131361969;
		public static final int spinner_gold = 2131361957;
		public static final int spinner_evaluate = 2131361963;
		public static final int radio_more = 2131361854;
		public static final int spinner_play = 2131361961;
		public static final int radio_publish = 2131361855;
		public static final int spinner_recommend = 2131361965;
		public static final int spinner_tenyear = 2131361959;

		public static final int modify_pswd = 2131361871;
		public static final int my_gold = 2131361868;
		public static final int my_head = 2131361862;
		public static final int my_head_bg = 2131361861;
		public static final int my_name = 2131361864;
		public static final int my_phone = 2131361866;
		public static final int my_sex = 2131361865;
		public static final int mydream_list_time = 2131361883;
		public static final int mydream_list_title = 2131361882;
		public static final int mydream_list_same = 2131361886;
		public static final int mydream_list_share = 2131361887;


		public static final int mydream_list_ticket_num = 2131361884;

		public static final int mydream_lv = 2131361873;
		public static final int new_pswd = 2131361877;
		public static final int old_pswd = 2131361875;
		public static final int p_about01 = 2131361940;
		public static final int p_about02 = 2131361941;
		public static final int p_about03 = 2131361942;
		public static final int p_about04 = 2131361943;
		public static final int p_about05 = 2131361944;
		public static final int p_about06 = 2131361945;
		public static final int p_about07 = 2131361946;
		public static final int p_about08 = 2131361947;
		public static final int p_about09 = 2131361948;
		public static final int p_about10 = 2131361949;
		public static final int p_about11 = 2131361950;
		public static final int p_about12 = 2131361951;
		public static final int p_about13 = 2131361952;
		public static final int p_car = 2131361930;
		public static final int p_car_no = 2131361927;
		public static final int p_car_yes = 2131361928;
		public static final int p_city = 2131361907;
		public static final int p_commit = 2131361974;
		public static final int p_get_veri = 2131361972;
		public static final int p_have_car = 2131361926;
		public static final int p_mon = 2131361900;
		public static final int p_sheng = 2131361905;
		public static final int p_true_phone = 2131361971;
		public static final int p_veri = 2131361973;
		public static final int page0 = 2131362019;
		public static final int page1 = 2131362020;
		public static final int page2 = 2131362021;
		public static final int page3 = 2131362022;
		public static final int page4 = 2131362023;
		public static final int pagertitle = 2131361860;
		public static final int perfect_info = 2131361872;
		public static final int phone_veri = 2131361995;
		public static final int photo_bg = 2131361822;
		public static final int publish_bg = 2131361976;
		public static final int publish_center = 2131361815;
		public static final int publish_clear = 2131361982;
		public static final int publish_close = 2131361978;
		public static final int publish_content = 2131361981;
		public static final int publish_img = 2131361984;
		public static final int publish_img_bar = 2131361983;
		public static final int publish_key = 2131361980;
		public static final int publish_send = 2131361979;
		public static final int radio_car1 = 2131362000;
		public static final int radio_car2 = 2131362001;
		public static final int radio_car3 = 2131362002;
		public static final int radio_man = 2131361997;
		public static final int radio_woman = 2131361998;
		public static final int read_state = 2131362003;
		public static final int register = 2131362006;
		public static final int register_law = 2131362004;
		public static final int register_name = 2131361990;
		public static final int register_password = 2131361991;
		public static final int register_password2 = 2131361992;
		public static final int register_phone = 2131361993;
		public static final int register_privacy = 2131362005;
		public static final int rlTitle = 2131362007;
		public static final int scroll = 2131361812;
		public static final int search = 2131361800;
		public static final int search_content = 2131361801;
		public static final int search_go = 2131361802;
		public static final int select_intro = 2131361813;
		public static final int sex_group = 2131361996;
		public static final int sina_login = 2131361850;
		public static final int sina_login_btn = 2131361851;
		public static final int sure_modify = 2131361880;
		public static final int text01 = 2131361874;
		public static final int text02 = 2131361876;
		public static final int text03 = 2131361878;
		public static final int text_gold = 2131361867;
		public static final int text_name = 2131361863;
		public static final int text_phone = 2131361869;
		public static final int ticket = 2131361885;
		public static final int topToBottom = 2131361795;
		public static final int top_bar = 2131361796;
		public static final int top_img = 2131361797;
		public static final int rightToLeft = 2131361792;
		public static final int top_search = 2131361798;

		public static final int  flPic= 2131362014;
		public static final int  etEdit= 2131362017;
		public static final int  ivImage= 2131362015;
		public static final int  btnSend= 2131362009;
		public static final int btnClose = 2131362008;
		public static final int ll_text_limit_unit = 2131362012;
		public static final int tv_text_limit = 2131362013;
		public static final int ivDelPic = 2131362016;
		public static final int  pull_to_refresh_header = 2131361985;
		public static final int  pull_to_refresh_image = 2131361987;
		public static final int  pull_to_refresh_progress = 2131361986;
		public static final int  pull_to_refresh_text = 2131361988;
		public static final int  layout_top= 2131361977;
		public static final int  pull_to_refresh_updated_at = 2131361989;
		public static final int  head_contentLayout = 2131361837;
		public static final int  llImage = 2131362010;
		public static final int  rlTotal = 2131362011;
		public static final int  whatsnew_viewpager = 2131361859;
		public static final int p_day = 2131361902;
        public static final int line01 = 2131361819;
        public static final int line02 = 2131361824;
        public static final int p_cancel = 2131361975;
		public static final int p_year = 2131361898;
		public static final int detail_time = 2131361821;
		public static final int p_phone = 2131361891;
		public static final int p_name = 2131361894;
		public static final int p_email = 2131361896;

		public static final int tv01 = 2131361888;
		public static final int tv02 = 2131361889;
		public static final int tv03 = 2131361890;
		public static final int tv04 = 2131361892;
		public static final int tv05 = 2131361893;
		public static final int tv06 = 2131361895;
		public static final int tv07 = 2131361897;
		public static final int tv08 = 2131361899;
		public static final int tv09 = 2131361901;
		public static final int tv10 = 2131361903;
		public static final int tv11 = 2131361904;
		public static final int tv12 = 2131361906;
		public static final int tv13 = 2131361908;
		public static final int tv14 = 2131361909;
		public static final int tv15 = 2131361911;
		public static final int tv17 = 2131361913;
		public static final int tv18 = 2131361915;
		public static final int tv19 = 2131361917;
		public static final int tv20 = 2131361919;
		public static final int tv21 = 2131361921;
		public static final int tv22 = 2131361923;
		public static final int tv23 = 2131361925;
		public static final int tv24 = 2131361929;
		public static final int tv25 = 2131361931;
		public static final int tv27 = 2131361933;
		public static final int tv28 = 2131361935;
		public static final int tv29 = 2131361937;
		public static final int tv30 = 2131361939;
		public static final int tv31 = 2131361953;
		public static final int tv32 = 2131361955;
		public static final int tv33 = 2131361956;
		public static final int tv34 = 2131361958;
		public static final int tv35 = 2131361960;
		public static final int tv36 = 2131361962;
		public static final int tv37 = 2131361964;
		public static final int tv38 = 2131361966;
		public static final int tv39 = 2131361968;
		public static final int dream_lv = 2131361828;

        public static final int spinner_position = 2131361922;
        public static final int spinner_care = 2131361954;
        public static final int spinner_home = 2131361914;
        public static final int spinner_work = 2131361920;
        public static final int spinner_study = 2131361916;
        public static final int spinner_industry = 2131361918;
        public static final int spinner_sex = 2131361910;
        public static final int spinner_marry = 2131361912;
        public static final int spinner_like = 2131361924;
        public static final int spinner_activity = 2131361967;

        public static final int spinner_interest = 2131361936;
        public static final int spinner_try = 2131361938;
        public static final int spinner_buy = 2131361932;

        public static final int spinner_howmuch = 2131361934;

        public static final int startBtn=2131362018;


	}


	public static final class layout {

		public static final int publish_dream = 2130903056;
		public static final int pull_to_refresh_header = 2130903057;
		public static final int register = 2130903058;
		public static final int share_mblog_view = 2130903059;
		public static final int main_viewpager = 2130903049;
		public static final int detail_dream = 2130903041;

        public static final int intro01 = 2130903045;

        public static final int whats2 = 2130903061;
        public static final int whats3 = 2130903062;
        public static final int whats4 = 2130903063;
        public static final int whats5 = 2130903064;

        public static final int head = 2130903044;
        public static final int login = 2130903047;
        public static final int loading = 2130903046;
        public static final int modify_dialog = 2130903051;
        public static final int mydetail_dream = 2130903052;
        public static final int mydream_list_item = 2130903053;
        public static final int phone_dialog = 2130903055;
        public static final int main = 2130903048;
        public static final int whatsnew_viewpager=2130903065;
        public static final int activity_intro=2130903040;
        public static final int mine_page=2130903050;
        public static final int perfect_info=2130903054;
        public static final int dream_list=2130903042;
        public static final int dream_list_item=2130903043;

        public static final int whats1 = 2130903060;



	}

	public static final class string {
		public static final int app_name = 2131230725; 
		public static final int attention=2131230720;
		public static final int cancel=2131230723;
		public static final int close = 2131230727; 
		public static final int del_pic=2131230732; 
		public static final int delete_all=2131230721;
		public static final int dream_list_ticket = 2131230742;
		public static final int dream_list_ticket_num = 2131230743;
		public static final int dream_list_time = 2131230741;
		public static final int dream_list_title = 2131230739;
		public static final int dream_list_userid = 2131230740;
		public static final int hello = 2131230724;
		public static final int more_dream = 2131230733;
		public static final int ok=2131230722;
		public static final int please_login=2131230729;
		public static final int publish_dream = 2131230734;
		public static final int pull_to_refresh_pull_label = 2131230735;
		public static final int pull_to_refresh_refreshing_label = 2131230737;
		public static final int pull_to_refresh_release_label = 2131230736;
		public static final int pull_to_refresh_tap_label = 2131230738;
		public static final int send = 2131230726;
		public static final int send_failed=2131230731;
		public static final int send_sucess=2131230730;
		public static final int share_dialog_title = 2131230728;
	}

	public static final class style {
		public static final int AppTheme = 2131296257; 
		public static final int AnimFade = 2131296261;  
		public static final int AnimBottom = 2131296262;  
		public static final int AnimTop = 2131296263;  
		public static final int AnimTop2 = 2131296264; 
		public static final int AnimHead = 2131296265;  
		public static final int Anim_style = 2131296266;
		public static final int Anim_style2 = 2131296267;  
		public static final int ContentOverlay = 2131296256;
		public static final int Anim_style_title = 2131296268;
		public static final int chat_content_date_style = 2131296259; 
		public static final int chat_text_date_style = 2131296258; 
		public static final int chat_text_name_style = 2131296260; 
		public static final int CustomWindowTitleBackground = 2131296269;
		public static final int MyDialogStyle = 2131296270;
       public static final int MyDialogStyleBottom = 2131296271;
       public static final int MyDialogStyleTop = 2131296272;
       public static final int HeadScale = 2131296273;
       public static final int main_tab_bottom = 2131296275;
       public static final int MyProgressBar = 2131296274;
       public static final int RadioButtonStyles = 2131296276;
	}

	public static final class dimen {

        public static final int dialog_bottom_margin=2131165187;

        public static final int dialog_btn_close_right_margin=2131165188;

        public static final int dialog_btn_close_top_margin=2131165189;

        public static final int dialog_left_margin=2131165184;
        public static final int dialog_right_margin=2131165186;
        public static final int dialog_top_margin=2131165185;
        public static final int dialog_title_height=2131165191;
        public static final int dialog_title_logo_left_margin=2131165190;
	}

	public static final class styleable {
		public static final int[] MultiDirectionSlidingDrawer = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
			0x7f010005, 0x7f010006 };
		public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
		public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
		public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
		public static final int MultiDirectionSlidingDrawer_content = 2;
		public static final int MultiDirectionSlidingDrawer_direction = 0;
		public static final int MultiDirectionSlidingDrawer_handle = 1;
		public static final int MultiDirectionSlidingDrawer_topOffset = 4;
	}

	public static final class anim{
		public static final int  push_bottom_in=2130968582;
		public static final int  push_bottom_out=2130968583;
		public static final int  push_top_in=2130968584;
		public static final int  push_top_out=2130968586;
		public static final int  push_top_in2=2130968585;
		public static final int  push_top_out2=2130968587;
		public static final int  head_in=2130968578;
		public static final int  head_out=2130968579;
		public static final int  fade_in=2130968576;
		public static final int  fade_out=2130968577;
		public static final int  hold=2130968580;
		public static final int  hold_long=2130968581;
	}
	public static final class raw{
		public static final int in_call_alarm=2131034112;
	}
}
