package org.kymjs.emoji;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f07000e;
        public static final int activity_vertical_margin=0x7f07001b;
        public static final int space_19=0x7f07005b;
    }
    public static final class drawable {
        public static final int biz_chat_comment_send=0x7f020076;
        public static final int biz_chat_comment_send_prs=0x7f020077;
        /** 
         * 按钮表情
         */
        public static final int btn_emoji=0x7f020087;
        /** 
         * 按下表情
         */
        public static final int btn_emoji_pressed=0x7f020088;
        /** 
         * 底部按钮的背景选择
         */
        public static final int selector_keyboard=0x7f0202b0;
        /** 
         * 发送按钮的背景选择
         */
        public static final int selector_send=0x7f0202b3;
        public static final int head=0x7f02018f;
        public static final int ic_launcher=0x7f0201a0;
        public static final int plus1=0x7f020248;
        public static final int alien=0x7f02005c;
        public static final int angel=0x7f02005d;
        public static final int anger=0x7f02005e;
        public static final int angry=0x7f02005f;
        public static final int anguished=0x7f020060;
        public static final int astonished=0x7f020062;
        public static final int baby=0x7f020067;
        public static final int blue_heart=0x7f02007a;
        public static final int blush=0x7f02007b;
        public static final int boom=0x7f02007c;
        public static final int bow=0x7f02007f;
        public static final int bowtie=0x7f020080;
        public static final int boy=0x7f020081;
        public static final int bride_with_veil=0x7f020082;
        public static final int broken_heart=0x7f020083;
        public static final int btn_del=0x7f020084;
        public static final int bust_in_silhouette=0x7f020095;
        public static final int busts_in_silhouette=0x7f020096;
        public static final int clap=0x7f020105;
        public static final int cold_sweat=0x7f020109;
        public static final int collision=0x7f02010a;
        public static final int confounded=0x7f02010c;
        public static final int confused=0x7f02010d;
        public static final int construction_worker=0x7f02010e;
        public static final int cop=0x7f02010f;
        public static final int couple=0x7f020111;
        public static final int couple_with_heart=0x7f020112;
        public static final int couplekiss=0x7f020113;
        public static final int cry=0x7f020114;
        public static final int crying_cat_face=0x7f020115;
        public static final int cupid=0x7f020116;
        public static final int dancer=0x7f020117;
        public static final int dancers=0x7f020118;
        public static final int dash=0x7f020119;
        public static final int disappointed=0x7f020123;
        public static final int disappointed_relieved=0x7f020124;
        public static final int dizzy=0x7f020126;
        public static final int dizzy_face=0x7f020127;
        public static final int droplet=0x7f020128;
        public static final int ear=0x7f020129;
        public static final int exclamation=0x7f02016e;
        public static final int expressionless=0x7f02016f;
        public static final int eyes=0x7f020170;
        public static final int facepunch=0x7f020171;
        public static final int family=0x7f020172;
        public static final int fearful=0x7f020173;
        public static final int feelsgood=0x7f020174;
        public static final int feet=0x7f020175;
        public static final int finnadie=0x7f020176;
        public static final int fire=0x7f020177;
        public static final int fist=0x7f020178;
        public static final int flushed=0x7f020179;
        public static final int frowning=0x7f02017b;
        public static final int fu=0x7f02017c;
        public static final int girl=0x7f02017d;
        public static final int goberserk=0x7f02017e;
        public static final int godmode=0x7f02017f;
        public static final int green_heart=0x7f020182;
        public static final int grey_exclamation=0x7f020183;
        public static final int grey_question=0x7f020184;
        public static final int grimacing=0x7f020186;
        public static final int grin=0x7f020187;
        public static final int grinning=0x7f020188;
        public static final int guardsman=0x7f02018b;
        public static final int haircut=0x7f02018c;
        public static final int hand=0x7f02018d;
        public static final int hankey=0x7f02018e;
        public static final int hear_no_evil=0x7f020191;
        public static final int heart=0x7f020192;
        public static final int heart_eyes=0x7f020193;
        public static final int heart_eyes_cat=0x7f020194;
        public static final int heartbeat=0x7f020195;
        public static final int heartpulse=0x7f020196;
        public static final int hurtrealbad=0x7f02019a;
        public static final int hushed=0x7f02019b;
        public static final int imp=0x7f0201c2;
        public static final int information_desk_person=0x7f0201c9;
        public static final int innocent=0x7f0201ca;
        public static final int japanese_goblin=0x7f0201d0;
        public static final int japanese_ogre=0x7f0201d1;
        public static final int joy=0x7f0201d2;
        public static final int joy_cat=0x7f0201d3;
        public static final int kiss=0x7f0201d4;
        public static final int kissing=0x7f0201d5;
        public static final int kissing_cat=0x7f0201d6;
        public static final int kissing_closed_eyes=0x7f0201d7;
        public static final int kissing_heart=0x7f0201d8;
        public static final int kissing_smiling_eyes=0x7f0201d9;
        public static final int laughing=0x7f0201da;
        public static final int lips=0x7f0201df;
        public static final int love_letter=0x7f020202;
        public static final int man=0x7f020204;
        public static final int man_with_gua_pi_mao=0x7f020205;
        public static final int man_with_turban=0x7f020206;
        public static final int mask=0x7f020217;
        public static final int massage=0x7f020218;
        public static final int metal=0x7f02021a;
        public static final int muscle=0x7f02021b;
        public static final int musical_note=0x7f02021c;
        public static final int nail_care=0x7f020221;
        public static final int neckbeard=0x7f020222;
        public static final int neutral_face=0x7f020223;
        public static final int no_good=0x7f020227;
        public static final int no_mouth=0x7f020228;
        public static final int nose=0x7f02022b;
        public static final int notes=0x7f02022c;
        public static final int ok_hand=0x7f02022d;
        public static final int ok_woman=0x7f02022e;
        public static final int older_man=0x7f02022f;
        public static final int older_woman=0x7f020230;
        public static final int open_hands=0x7f020231;
        public static final int open_mouth=0x7f020232;
        public static final int pensive=0x7f020238;
        public static final int persevere=0x7f020239;
        public static final int person_frowning=0x7f02023a;
        public static final int person_with_blond_hair=0x7f02023b;
        public static final int person_with_pouting_face=0x7f02023c;
        public static final int point_down=0x7f020249;
        public static final int point_left=0x7f02024a;
        public static final int point_right=0x7f02024b;
        public static final int point_up=0x7f02024c;
        public static final int point_up_2=0x7f02024d;
        public static final int poop=0x7f02024e;
        public static final int pouting_cat=0x7f020250;
        public static final int pray=0x7f020251;
        public static final int princess=0x7f020252;
        public static final int punch=0x7f020255;
        public static final int purple_heart=0x7f020257;
        public static final int question=0x7f02025a;
        public static final int rage=0x7f02025b;
        public static final int rage1=0x7f02025c;
        public static final int rage2=0x7f02025d;
        public static final int rage3=0x7f02025e;
        public static final int rage4=0x7f02025f;
        public static final int raised_hand=0x7f020260;
        public static final int raised_hands=0x7f020261;
        public static final int raising_hand=0x7f020262;
        public static final int relaxed=0x7f020284;
        public static final int relieved=0x7f020285;
        public static final int revolving_hearts=0x7f020286;
        public static final int runner=0x7f020287;
        public static final int running=0x7f020288;
        public static final int satisfied=0x7f02028a;
        public static final int scream=0x7f02028b;
        public static final int scream_cat=0x7f02028c;
        public static final int see_no_evil=0x7f020291;
        public static final int shit=0x7f0202c1;
        public static final int skull=0x7f0202c3;
        public static final int sleeping=0x7f0202c4;
        public static final int sleepy=0x7f0202c5;
        public static final int smile=0x7f0202c6;
        public static final int smile_cat=0x7f0202c7;
        public static final int smiley=0x7f0202c8;
        public static final int smiley_0=0x7f0202c9;
        public static final int smiley_1=0x7f0202ca;
        public static final int smiley_10=0x7f0202cb;
        public static final int smiley_100=0x7f0202cc;
        public static final int smiley_101=0x7f0202cd;
        public static final int smiley_102=0x7f0202ce;
        public static final int smiley_103=0x7f0202cf;
        public static final int smiley_104=0x7f0202d0;
        public static final int smiley_11=0x7f0202d1;
        public static final int smiley_12=0x7f0202d2;
        public static final int smiley_13=0x7f0202d3;
        public static final int smiley_14=0x7f0202d4;
        public static final int smiley_15=0x7f0202d5;
        public static final int smiley_16=0x7f0202d6;
        public static final int smiley_17=0x7f0202d7;
        public static final int smiley_18=0x7f0202d8;
        public static final int smiley_19=0x7f0202d9;
        public static final int smiley_2=0x7f0202da;
        public static final int smiley_20=0x7f0202db;
        public static final int smiley_21=0x7f0202dc;
        public static final int smiley_22=0x7f0202dd;
        public static final int smiley_23=0x7f0202de;
        public static final int smiley_24=0x7f0202df;
        public static final int smiley_25=0x7f0202e0;
        public static final int smiley_26=0x7f0202e1;
        public static final int smiley_27=0x7f0202e2;
        public static final int smiley_28=0x7f0202e3;
        public static final int smiley_29=0x7f0202e4;
        public static final int smiley_3=0x7f0202e5;
        public static final int smiley_30=0x7f0202e6;
        public static final int smiley_31=0x7f0202e7;
        public static final int smiley_32=0x7f0202e8;
        public static final int smiley_33=0x7f0202e9;
        public static final int smiley_34=0x7f0202ea;
        public static final int smiley_35=0x7f0202eb;
        public static final int smiley_36=0x7f0202ec;
        public static final int smiley_37=0x7f0202ed;
        public static final int smiley_38=0x7f0202ee;
        public static final int smiley_39=0x7f0202ef;
        public static final int smiley_4=0x7f0202f0;
        public static final int smiley_40=0x7f0202f1;
        public static final int smiley_41=0x7f0202f2;
        public static final int smiley_42=0x7f0202f3;
        public static final int smiley_43=0x7f0202f4;
        public static final int smiley_44=0x7f0202f5;
        public static final int smiley_45=0x7f0202f6;
        public static final int smiley_46=0x7f0202f7;
        public static final int smiley_47=0x7f0202f8;
        public static final int smiley_48=0x7f0202f9;
        public static final int smiley_49=0x7f0202fa;
        public static final int smiley_5=0x7f0202fb;
        public static final int smiley_50=0x7f0202fc;
        public static final int smiley_51=0x7f0202fd;
        public static final int smiley_52=0x7f0202fe;
        public static final int smiley_53=0x7f0202ff;
        public static final int smiley_54=0x7f020300;
        public static final int smiley_55=0x7f020301;
        public static final int smiley_56=0x7f020302;
        public static final int smiley_57=0x7f020303;
        public static final int smiley_58=0x7f020304;
        public static final int smiley_59=0x7f020305;
        public static final int smiley_6=0x7f020306;
        public static final int smiley_60=0x7f020307;
        public static final int smiley_61=0x7f020308;
        public static final int smiley_62=0x7f020309;
        public static final int smiley_63=0x7f02030a;
        public static final int smiley_64=0x7f02030b;
        public static final int smiley_65=0x7f02030c;
        public static final int smiley_66=0x7f02030d;
        public static final int smiley_67=0x7f02030e;
        public static final int smiley_68=0x7f02030f;
        public static final int smiley_69=0x7f020310;
        public static final int smiley_7=0x7f020311;
        public static final int smiley_70=0x7f020312;
        public static final int smiley_71=0x7f020313;
        public static final int smiley_72=0x7f020314;
        public static final int smiley_73=0x7f020315;
        public static final int smiley_74=0x7f020316;
        public static final int smiley_75=0x7f020317;
        public static final int smiley_76=0x7f020318;
        public static final int smiley_77=0x7f020319;
        public static final int smiley_78=0x7f02031a;
        public static final int smiley_79=0x7f02031b;
        public static final int smiley_8=0x7f02031c;
        public static final int smiley_80=0x7f02031d;
        public static final int smiley_81=0x7f02031e;
        public static final int smiley_82=0x7f02031f;
        public static final int smiley_83=0x7f020320;
        public static final int smiley_84=0x7f020321;
        public static final int smiley_85=0x7f020322;
        public static final int smiley_86=0x7f020323;
        public static final int smiley_87=0x7f020324;
        public static final int smiley_88=0x7f020325;
        public static final int smiley_89=0x7f020326;
        public static final int smiley_9=0x7f020327;
        public static final int smiley_90=0x7f020328;
        public static final int smiley_91=0x7f020329;
        public static final int smiley_92=0x7f02032a;
        public static final int smiley_93=0x7f02032b;
        public static final int smiley_94=0x7f02032c;
        public static final int smiley_95=0x7f02032d;
        public static final int smiley_96=0x7f02032e;
        public static final int smiley_97=0x7f02032f;
        public static final int smiley_98=0x7f020330;
        public static final int smiley_99=0x7f020331;
        public static final int smiley_cat=0x7f020332;
        public static final int smiling_imp=0x7f020333;
        public static final int smirk=0x7f020334;
        public static final int smirk_cat=0x7f020335;
        public static final int sob=0x7f020336;
        public static final int sparkles=0x7f020337;
        public static final int sparkling_heart=0x7f020338;
        public static final int speak_no_evil=0x7f020339;
        public static final int speech_balloon=0x7f02033a;
        public static final int star=0x7f02034a;
        public static final int star2=0x7f02034b;
        public static final int stuck_out_tongue=0x7f02034c;
        public static final int stuck_out_tongue_closed_eyes=0x7f02034d;
        public static final int stuck_out_tongue_winking_eye=0x7f02034e;
        public static final int sunglasses=0x7f02034f;
        public static final int suspect=0x7f020350;
        public static final int sweat=0x7f020351;
        public static final int sweat_drops=0x7f020352;
        public static final int sweat_smile=0x7f020353;
        public static final int the_1=0x7f020355;
        public static final int thought_balloon=0x7f020356;
        public static final int thumbsdown=0x7f020357;
        public static final int thumbsup=0x7f020358;
        public static final int tired_face=0x7f02035b;
        public static final int tongue=0x7f020361;
        public static final int triumph=0x7f020367;
        public static final int trollface=0x7f020368;
        public static final int two_hearts=0x7f020369;
        public static final int two_men_holding_hands=0x7f02036a;
        public static final int two_women_holding_hands=0x7f02036b;
        public static final int unamused=0x7f0203ba;
        public static final int v=0x7f0203bf;
        public static final int walking=0x7f0203fd;
        public static final int wave=0x7f0203fe;
        public static final int weary=0x7f0203ff;
        public static final int wink=0x7f020403;
        public static final int woman=0x7f020404;
        public static final int worried=0x7f020405;
        public static final int yellow_heart=0x7f020408;
        public static final int yum=0x7f020409;
        public static final int zzz=0x7f02040a;
    }
    public static final class id {
        /** 
         * 底部布局id
         */
        public static final int emoji_bottom=0x7f0c0155;
        /** 
         * 底部删除按钮
         */
        public static final int emoji_bottom_del=0x7f0c0156;
        /** 
         * 表情内容
         */
        public static final int emoji_content=0x7f0c0157;
        public static final int emoji_pager=0x7f0c0158;
        public static final int emoji_title=0x7f0c0159;
        /** 
         * 表情标题的发送按钮
         */
        public static final int emoji_title_send=0x7f0c015d;
        /** 
         * 表情标题输入框
         */
        public static final int emoji_titile_input=0x7f0c015c;
        /** 
         * 表情标题菜单
         */
        public static final int emoji_title_menu=0x7f0c015b;
        /** 
         * 标题中表情标识
         */
        public static final int emoji_title_flag=0x7f0c015a;
        public static final int tool=0x7f0c015e;
    }
    public static final class string {
        public static final int hello_world=0x7f05006d;
        public static final int app_name=0x7f050022;
        public static final int action_settings=0x7f05000f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080042;
        public static final int AppTheme=0x7f080043;
    }
    public static final class layout {
        /** 
         * 表情内容底部
         */
        public static final int emoji_bottom=0x7f030042;
        /** 
         * 表情内容
         */
        public static final int emoji_content=0x7f030043;
        /** 
         * 一个标题布局
         */
        public static final int emoji_title=0x7f030044;
        /** 
         * 底部菜单项布局
         */
        public static final int emoji_toolbar=0x7f030045;
        /** 
         * 表情包显示界面
         */
        public static final int frag_emoji_main=0x7f03004c;
        public static final int frag_keyboard=0x7f03004e;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
}
