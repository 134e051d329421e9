/*
 * Declares the Retrofit service contract the app uses to reach its backend: each method maps to a
 * relative POST path and returns an rx.Observable of a bean type that Retrofit's converter fills
 * from the response body. A Retrofit instance turns the interface into a proxy, and with an RxJava
 * 1 call adapter each request is sent only when the returned Observable is subscribed, so callers
 * choose threads and handle errors there. The interface holds no state: after login, callers must
 * keep the token string and pass it into each call that lists a token parameter.
 */
package com.nordaro.jkc.API;

import com.nordaro.jkc.bean.AdlumList;
import com.nordaro.jkc.bean.BabyList;
import com.nordaro.jkc.bean.BaseBean;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.BrowseGanten;
import com.nordaro.jkc.bean.CandlearBean;
import com.nordaro.jkc.bean.Ceshi;
import com.nordaro.jkc.bean.CheckBean;
import com.nordaro.jkc.bean.ChildTuitionBean;
import com.nordaro.jkc.bean.ChildrenCandlear;
import com.nordaro.jkc.bean.ChildrenDetail;
import com.nordaro.jkc.bean.CollectionList;
import com.nordaro.jkc.bean.CorseDetailBean;
import com.nordaro.jkc.bean.CorseDetailGroup;
import com.nordaro.jkc.bean.CorseMainBean;
import com.nordaro.jkc.bean.FamilyListBean;
import com.nordaro.jkc.bean.FamilyRelationBean;
import com.nordaro.jkc.bean.FriendBean;
import com.nordaro.jkc.bean.GrouClassBean;
import com.nordaro.jkc.bean.GroupAdminBean;
import com.nordaro.jkc.bean.GroupBookBean;
import com.nordaro.jkc.bean.GroupConact;
import com.nordaro.jkc.bean.JsonRootBean;
import com.nordaro.jkc.bean.LeaveAproveBean;
import com.nordaro.jkc.bean.MainBean;
import com.nordaro.jkc.bean.MineBabyBean;
import com.nordaro.jkc.bean.MineCorse;
import com.nordaro.jkc.bean.MonthStatisticsBean;
import com.nordaro.jkc.bean.NamedList;
import com.nordaro.jkc.bean.NoticeDeatilBean;
import com.nordaro.jkc.bean.NoticeListBean;
import com.nordaro.jkc.bean.NotificationBean;
import com.nordaro.jkc.bean.OrderBean;
import com.nordaro.jkc.bean.OrderDeatilBean;
import com.nordaro.jkc.bean.OrderInfoBean;
import com.nordaro.jkc.bean.OrginMainBean;
import com.nordaro.jkc.bean.PayBean;
import com.nordaro.jkc.bean.QiZiDeatilBean;
import com.nordaro.jkc.bean.QiZiGroupDetailBean;
import com.nordaro.jkc.bean.QiziListBean;
import com.nordaro.jkc.bean.QiziOrderBean;
import com.nordaro.jkc.bean.RecipeListBean;
import com.nordaro.jkc.bean.RefundBean;
import com.nordaro.jkc.bean.SchoolClassBean;
import com.nordaro.jkc.bean.SchoolClassListBean;
import com.nordaro.jkc.bean.ShareBean;
import com.nordaro.jkc.bean.SiginObjectBean;
import com.nordaro.jkc.bean.SignChildBean;
import com.nordaro.jkc.bean.Version;
import com.nordaro.jkc.bean.VideoBean;
import com.nordaro.jkc.bean.YuErMingXi;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

public interface Api {
    //微信登录
    @POST("app/weixinlogin")
    Observable<Bean> wxlogin(@Query("openId") String openId, @Query("unionId") String unionId, @Query("userId") Integer userId);

    //微信绑定手机号登录
    @POST("app/binding")
    Observable<Bean> wxbingding(@Query("openid") String openId, @Query("userId") Integer userId, @Query("unionId") String unionId, @Query("username") String username, @Query("picture") String picture, @Query("phone") String phone, @Query("code") String code);

    //忘记密码
    @POST("app/appUpdatePassword.do")
    @FormUrlEncoded
    Observable<Bean> foundPwd(@Query("phone") String phone, @Query("code") String code, @Field("password") String password, @Field("realPassword") String realPassword);

    //  验证码注册登录
    @POST("app/appLogin1.do")
    Observable<Bean> codeLogin(@Query("phone") String phone, @Query("code") String code);

    //获取短信验证码
    @POST("appSMS/mobileSms.do")
    Observable<BaseBean> getCode(@Query("phone") String phone, @Query("type") int type);

    //获取短信验证码
    @POST("appSMS/mobileSms.do")
    Observable<BaseBean> getCode(@Query("phone") String phone, @Query("type") int type, @Query("loginType") int loginType);

    //注册
    @POST("app/appRegistered.do")
    @FormUrlEncoded
    Observable<Bean> userRegister(@Query("userId") String id, @Query("phone") String phone, @Query("code") String code, @Field("password") String password, @Field("realPassword") String realPassword);

    //密码登录
    @POST("app/appLogin.do")
    @FormUrlEncoded
    Observable<Bean> pwdLogin(@Query("phone") String phone, @Field("password") String password);

    //    （3）修改绑定手机号
    @POST("IM/bindingSend")
    Observable<BaseBean> getCode(@Query("phone") String phone);

    //    添加好友
    @POST("IM/addFriend")
    Observable<BaseBean> addfriend(@Query("token") String token, @Query("member_Account") String member_Account, @Query("fphone") String fphone, @Query("addSource") String addSource, @Query("remark") String remark);

    //群公告列表
    @POST("IM/selectannouncements")
    Observable<NotificationBean> getGroupNotify(@Query("token") String token, @Query("groupId") String groupId, @Query("groupType") int groupType, @Query("pageCurrent") int pageCurrent);

    //根据id查询群公告
    @POST("IM/selectannouncementsid")
    Observable<Bean> getIdNotify(@Query("token") String token, @Query("announcementId") String announcementId);

    //好友好友名片
    @POST("IM/selectuserinformation")
    Observable<Bean> searchfriend(@Query("token") String token, @Query("phone") String phone);

    //    首页
    @POST("appCourseGoodsController/appHomePage")
    Observable<MainBean> getMain(@Query("token") String token, @Query("address") String address);

    //浏览幼儿园
    @POST("appCourseGoodsController/browsekindergarten")
    Observable<BrowseGanten> browsekindergarten(@Query("token") String token, @Query("longitude") double longitude, @Query("latitude") double latitude, @Query("limit") int limit, @Query("page") int page);

    //我的二维码
    @POST("IM/selectmoblepassword")
    Observable<Bean> viewPhone(@Query("token") String token);

    //保存群昵称
    @POST("IM/setnamecard")
    Observable<Bean> setNamecard(@Query("token") String token, @Query("groupId") String groupId, @Query("phone") String phone, @Query("nameCard") String nameCard);

    //设置课程界面
    @POST("appCourseGoodsController/appCourseHome")
    Observable<CorseMainBean> getCoreMain(@Query("token") String token, @Query("longitude") double longitude, @Query("latitude") double latitude, @Query("type") int type, @Query("keyword") String keyword, @Query("limit") int limit, @Query("page") int page);

    //查询未读通知
    @POST("app/unreadnotice")
    Observable<Bean> notifymesage(@Query("token") String token);

    //通知列表
    @POST("app/notifylist")
    Observable<NoticeListBean> getNoticeList(@Query("token") String token, @Query("page") int page, @Query("limit") int limit);

    //查询课程详情
    @POST("appCourseGoodsController/appCourseshare")
    Observable<CorseDetailBean> getcorsedetail(@Query("token") String token, @Query("courseReleaseId") int courseReleaseId);

    //选择宝贝上课
    @POST("appCourseGoodsController/selectBaby")
    Observable<Bean> showSchoolchildren(@Query("token") String token, @Query("babyId") int babyId);

    //选择宝贝上课
    @POST("appCourseGoodsController/selectBaby")
    Observable<Bean> showSchoolchildren(@Query("token") String token);

    //点击报名  提交信息
    @POST("appCourseGoodsController/insertSubmitInformation")
    Observable<Bean> sumbitapply(@Query("token") String token, @Query("babyId") int babyId, @Query("courseReleaseId") int courseReleaseId, @Query("contactPerson") String contactPerson,
                                 @Query("contactPersonPhone") String contactPersonPhone, @Query("phone") String phone, @Query("schoolId") int schoolId, @Query("address") String address);

    // 查询群成员
    @POST("IM/groupmembers")
    Observable<JsonRootBean> getMember(@Query("token") String token, @Query("groupId") String groupId);

    //选择班级
    @POST("appCourseGoodsController/chooseClass")
    Observable<SchoolClassBean> viewClassInfo(@Query("token") String token, @Query("schoolId") int schoolId);

    // 8.1 申请减免
    @POST("app/instead")
    Observable<Bean> submitapply(@Query("token") String token, @Query("babyId") int babyId);

    // 8.1 查询加入减免的孩子
    @POST("app/insteadpage")
    Observable<Bean> pickup(@Query("token") String token);

    //根据宝贝和课程模板id 查询课程
    @POST("app/timecoincidence")
    Observable<Bean> judgeCorseBuy(@Query("token") String token, @Query("babyId") int babyId, @Query("courseReleaseId") int courseReleaseId);

    //发现
    @POST("app/recipelook")
    Observable<RecipeListBean> lookRecipe(@Query("token") String token, @Query("limit") int limit, @Query("page") int page);

    //我的推广
    @POST("app/myshare")
    Observable<ShareBean> getshare(@Query("token") String token);

    //再次处理
    @POST("app/reprocessing")
    Observable<Bean> nextdispose(@Query("token") String token);

    //添加宝贝
    @POST("app/savebaby")
    Observable<Ceshi> addBaby(@Query("token") String token, @Query("babyName") String babyName, @Query("babyPicture") String babyPicture,
                              @Query("babyGender") String babyGender, @Query("birthDate") String birthDate, @Query("idCart") String idCart, @Query("idCartPicture") String idCartPicture,
                              @Query("vaccination") String vaccination, @Query("rprc") String rprc);

    //删除宝贝
    @POST("app/babydelete")
    Observable<Ceshi> deletBaby(@Query("token") String token, @Query("babyId") int babyId);

    //获取宝贝列表
    @POST("app/getBabyList")
    Observable<BabyList> getBabyList(@Query("token") String token);

    /**
     * Sends babyId as a String, unlike deletBaby and updateChildrenData, which take an int.
     * Retrofit writes both forms into the query as text, so an id built with String.valueOf(5)
     * reaches the server as babyId=5, exactly as the int version would. A null babyId is dropped
     * from the URL instead of being sent as the word null. The response is parsed into
     * ChildrenDetail, a type separate from the BabyList returned by getBabyList and the
     * MineBabyBean returned by selcetMine.
     */
    @POST("app/babydetails")
    Observable<ChildrenDetail> selectDeatilChildren(@Query("token") String token, @Query("babyId") String babyId);

    //    缴纳学费
    @POST("app/paytuition")
    Observable<PayBean> payCost(@Query("token") String token, @Query("officialAssistantId") Integer officialAssistantId, @Query("orderId") Integer orderId, @Query("ifPayType") int ifPayType);

    //    根据运营id查看缴费界面
    @POST("app/kindergartenpaypage")
    Observable<ChildTuitionBean> getchildinfo(@Query("token") String token, @Query("officialAssistantId") int officialAssistantId);

    //    启智课票缴费页面
    @POST("app/ticketpaymentpage")
    Observable<QiziOrderBean> getqitraverorder(@Query("token") String token, @Query("ticketsId") int ticketsId, @Query("ifBulk") int ifBulk);


    //    课程支付
    @POST("app/coursepay")
    Observable<PayBean> payCorse(@Query("token") String token, @Query("courseReleaseId") int courseReleaseId, @Query("ifBulk") int ifBulk, @Query("userName") String userName, @Query("userPhone") String userPhone, @Query("coursePrice") double coursePrice, @Query("orderId") Integer orderId, @Query("spellGroupId") Integer spellGroupId, @Query("ifPayType") int ifPayType, @Query("babyId") int babyId, @Query("contactId") Integer contactId, @Query("schoolId") int schoolId);

    // 查询订单
    @POST("wechatapplet/selectappallorder")
    Observable<OrderBean> getOrder(@Query("token") String token, @Query("type") int type, @Query("pageCurrent") int pageCurrent);

    // 取消订单
    @POST("wechatapplet/cancelorderstate")
    Observable<Bean> cancelorder(@Query("token") String token, @Query("orderId") int orderId);

    //    查询余额明细
    @POST("wechatapplet/selectappTransaction")
    Observable<YuErMingXi> balacedetail(@Query("token") String token);

    //    查询余额
    @POST("wechatapplet/selectappuserbalance")
    Observable<Ceshi> selectbalance(@Query("token") String token);

    //    点击报名---查看课程页面信息
    @POST("appCourseGoodsController/appSelectSpellGroup")
    Observable<CorseDetailGroup> groubookInfo(@Query("token") String token, @Query("courseReleaseId") int courseReleaseId);

    //    订单详情
    @POST("wechatapplet/selectapporderdetails")
    Observable<OrderDeatilBean> getOrderDetail(@Query("token") String token, @Query("orderId") int orderId, @Query("orderInformation") int orderInformation);

    //立即支付页面信息
    @POST("app/immediatepaypage")
    Observable<OrderInfoBean> getOrderInfo(@Query("token") String token, @Query("courseReleaseId") int courseReleaseId, @Query("ifBulk") int ifBulk);

    //评价
    @POST("appCourseGoodsController/appInsertValuation")
    Observable<Bean> comment(@Query("token") String token, @Query("schoolId") int schoolId, @Query("courseReleaseId") Integer courseReleaseId, @Query("courseContent") String courseContent,
                             @Query("schoolContent") String schoolContent, @Query("teacherContent") String teacherContent, @Query("courseStar") Double courseStar,
                             @Query("schoolStar") Double schoolStar, @Query("teacherStar") Double teacherStar, @Query("orderId") int orderId);

    //机构主页
    @POST("wechatapplet/schoolPage")
    Observable<OrginMainBean> getOrginDetail(@Query("token") String token, @Query("schoolId") int schoolId);

    //获取拼团信息
    @POST("appCourseGoodsController/appSelectGroup")
    Observable<GroupBookBean> getGroupBookDetail(@Query("token") String token, @Query("longitude") double longitude, @Query("latitude") double latitude, @Query("spellGroupId") int spellGroupId);

    //  收藏列表
    @POST("app/collectionList")
    Observable<CollectionList> getCollectionList(@Query("token") String token, @Query("jd") double jd, @Query("wd") double wd);

    //  取消收藏
    @POST("app/cancelCollection")
    Observable<Bean> cancelCollect(@Query("token") String token, @Query("courseId") int courseId, @Query("schoolType") int schoolType);

    //   移除群成员
    @POST("IM/deleteAccountPerson")
    Observable<BaseBean> removeMember(@Query("token") String token, @Query("groupId") String groupId, @Query("to_Account") String to_Account);

    //新增群成员
    @POST("IM/addAccountPerson")
    Observable<BaseBean> apointmember(@Query("token") String token, @Query("grouopId") String grouopId, @Query("member_Account") String member_Account);

    //  综合列表
    @POST("appTravelController/getAppTravelList")
    Observable<QiziListBean> getQiziList(@Query("longitude") double longitude, @Query("latitude") double latitude, @Query("type") int type, @Query("keyword") String keyword, @Query("schoolType") int schoolType, @Query("showSize") int showSize, @Query("current") int current);

    //  查询群资料
    @POST("IM/selectgroupdata")
    Observable<GroupAdminBean> getAdmin(@Query("token") String token, @Query("groupId") String groupId);

    //判断群是否存在
    @POST("IM/selectthereisa")
    Observable<Bean> judgeGroup(@Query("token") String token, @Query("groupId") String groupId);

    //指定管理员
    @POST("IM/appointmentofadmin")
    Observable<BaseBean> appponitAdmin(@Query("token") String token, @Query("groupId") String groupId, @Query("to_Account") String to_Account);

    //取消管理员
    @POST("IM/Cancellationappointment")
    Observable<BaseBean> cancelAdmin(@Query("token") String token, @Query("groupId") String groupId, @Query("to_Account") String to_Account);

    //查询园校单个班级信息
    @POST("appCourseGoodsController/selsetChooseClass")
    Observable<Bean> getclassInfo(@Query("token") String token, @Query("courseReleaseId") int courseReleaseId);

    //获取课表
    @POST("appController/getSchedule")
    Observable<CandlearBean> getCandlearlist(@Query("token") String token, @Query("index") int index, @Query("babyId") int babyId);

    //上传图片
    @Multipart
    @POST("IM/uploadFile")
    Observable<Ceshi> uploadImage(@Part("file\";filename=\"test.png") RequestBody file);

    //上传多张图片
    @Multipart
    @POST("IM/uploadFile")
    Observable<Ceshi> uploadImages(@PartMap Map<String, RequestBody> args);

    /**
     * Takes no token, only classTypeId and schoolId. Both are ints, so they are always present in
     * the URL. The path sits beside selsetChooseClass, which getclassInfo keys by courseReleaseId,
     * and chooseClass, which viewClassInfo keys by schoolId alone. Here the lookup uses a class
     * type within a school, and the reply is parsed into SchoolClassListBean rather than the
     * SchoolClassBean of viewClassInfo. A caller switching between these three must therefore also
     * switch the bean type it reads.
     */
    @POST("appCourseGoodsController/selsetByClassTypeIdChooseClass")
    Observable<SchoolClassListBean> getclassList(@Query("classTypeId") int classTypeId, @Query("schoolId") int schoolId);

    /*
    *  修改群资料
    * */
    //群资料
    @POST("IM/selectallclass")
    Observable<GrouClassBean> getClassBean(@Query("token") String token, @Query("groupId") String groupId);

    // 上传群专辑
    @POST("IM/uploadalbum")
    Observable<BaseBean> upChatAdulm(@Query("token") String token, @Query("groupId") String groupId, @Query("photoTitle") String photoTitle, @Query("groupAlbum") String groupAlbum);

    //    删除群专辑
    @POST("IM/deletegroupalbum")
    Observable<Bean> deleteAlbum(@Query("token") String token, @Query("albumId") int albumId);

    //    修改宝贝
    @POST("app/babyupdate")
    Observable<Bean> updateChildrenData(@Query("token") String token, @Query("babyId") int babyId, @Query("babyName") String babyName, @Query("babyPicture") String babyPicture,
                                        @Query("babyGender") String babyGender, @Query("birthDate") String birthDate, @Query("idCart") String idCart, @Query("idCartPicture") String idCartPicture,
                                        @Query("vaccination") String vaccination, @Query("rprc") String rprc);

    //    查询群专辑
    @POST("IM/selectgroupalbums")
    Observable<AdlumList> selectChatAdum(@Query("token") String token, @Query("groupId") String groupId, @Query("pageCurrent") int pageCurrent);

    //    修改群设置
    @POST("IM/updategrouptype")
    Observable<Bean> updatastaus(@Query("groupType") int groupType, @Query("groupId") String groupId, @Query("groupNews") int groupNews);

    // 查询群设置
    @POST("IM/selectgrouptype")
    Observable<Bean> getstaus(@Query("groupType") int groupType, @Query("groupId") String groupId);

    /**
     * Takes only the os string and no token, so the parameter list needs no signed-in user. The
     * Version bean receives whatever the server returns for that os value. If os is null, Retrofit
     * drops the query, and the POST reaches appController/getVersion with no parameters at all.
     */
    @POST("appController/getVersion")
    Observable<Version> getvsrsion(@Query("os") String os);

    /**
     * Sends profile values as query parameters. A null userUrl, userName or account is left out of
     * the URL, but sex is a primitive int and is always sent. Every call therefore carries some
     * sex value, 0 included, whether or not the caller means to change it. The reply is the
     * generic Bean, so the caller reads any result fields from it directly.
     */
    @POST("IM/usersettings")
    Observable<Bean> updata(@Query("token") String token, @Query("userUrl") String userUrl, @Query("userName") String userName, @Query("account") String account, @Query("sex") int sex);

    @POST("IM/usersettingpassword")
    @FormUrlEncoded
    Observable<Bean> updatePwd(@Query("token") String token, @Query("phone") String phone, @Field("password") String password, @Query("code") String code);

    /**
     * Fetches the user data tied to the given token; the token is the only parameter. The reply is
     * the generic Bean, the same type that login, notice and family calls return, so callers must
     * pull the profile fields out of it themselves rather than through a dedicated type.
     */
    @POST("IM/selectuserdata")//11.2查看用户资料
    Observable<Bean> selectMineDta(@Query("token") String token);

    //用户反馈
    @POST("appController/userFeedback")
    Observable<Bean> updateidera(@Query("content") String content, @Query("token") String token);

    /**
     * Lists the groups joined by the token's user, parsed into GroupConact. It is the group-side
     * counterpart to getfriend, which posts to IM/getAllFriend and returns FriendBean. The IM
     * group calls in this interface, such as getMember, getAdmin, judgeGroup and removeMember, all
     * take groupId as a String, whereas school and course ids elsewhere are ints.
     */
    @POST("IM/joinedgrouplist")
    Observable<GroupConact> getGroupList(@Query("token") String token);

    //获取联系人
    @POST("IM/getAllFriend")
    Observable<FriendBean> getfriend(@Query("token") String token);

    //好友资料
    @POST("IM/friendprofile")
    Observable<Bean> getfriendInfo(@Query("token") String token, @Query("fromAccount") String fromAccount, @Query("toAccount") String toAccount);

    //删除好友
    @POST("IM/deletefriend")
    Observable<Bean> deletefriend(@Query("token") String token, @Query("fromAccount") String fromAccount, @Query("toAccount") String toAccount);

    //查询所有签到孩子
    @POST("appController/getBaby")
    Observable<ChildrenCandlear> getCandlerChild(@Query("token") String token, @Query("userId") int userId);

    //签到
    @POST("appController/signIn")
    Observable<Bean> qiandao(@Query("signButton") int signButton, @Query("signButtonBaby") int signButtonBaby, @Query("schoolId") int schoolId, @Query("latitudeandlongitude") String latitudeandlongitude, @Query("ruleLateTime") String ruleLateTime, @Query("ruleLateBabyTime") String ruleLateBabyTime, @Query("token") String token, @Query("canSignPersons") String canSignPersons);

    //获取签到身份
    @POST("appController/getPersonType")
    Observable<SiginObjectBean> getindefy(@Query("userId") String userId, @Query("token") String token);

    //签到页面
    @POST("appController/signInPage")
    Observable<SignChildBean> getchild(@Query("token") String token, @Query("latitudeandlongitude") String latitudeandlongitude, @Query("userId") int userId);

    //获取签到的考勤
    @POST("appController/getSignInfo")
    Observable<CheckBean> checkAttendance(@Query("token") String token, @Query("signDate") String signDate, @Query("classId") int classId, @Query("schoolId") int schoolId, @Query("userId") int userId);

    //获取通知详情
    @POST("app/notifydetails")
    Observable<NoticeDeatilBean> getnoticeDeatil(@Query("token") String token, @Query("officialAssistantId") int officialAssistantId);

    //获取通知详情
    @POST("app/notifydetails")
    Observable<Bean> getNoticeDeatil(@Query("token") String token, @Query("officialAssistantId") int officialAssistantId);

    //点名
    @POST("appController/getCallNameList")
    Observable<NamedList> getNamed(@Query("schoolId") int schoolId, @Query("classId") int classId, @Query("date") String date, @Query("token") String token);

    //获取请假信息
    @POST("appController/getVacateInfo")
    Observable<LeaveAproveBean> leaveaprove(@Query("personId") int personId, @Query("personType") String personType, @Query("signDate") String signDate, @Query("schoolId") int schoolId, @Query("status") int status, @Query("token") String token);

    //保存点名
    @POST("appController/saveCallNameList")
    Observable<Bean> saveName(@Query("schoolId") int schoolId, @Query("classId") int classId, @Query("date") String date, @Query("token") String token, @Query("babyList") String babyList);

    //月度统计
    @POST("appController/getMonthStatistics")
    Observable<MonthStatisticsBean> monthlyStatistics(@Query("schoolId") int schoolId, @Query("classId") int classId, @Query("month") String month, @Query("token") String token);


    // 查询学校通知
    @POST("IM/selectcampusbulletin")
    Observable<NotificationBean> schoolNotice(@Query("token") String token, @Query("schoolId") int schoolId);

    //    群直播列表
    @POST("appCourseGoodsController/selectLiveCameraList")
    Observable<VideoBean> getUrl(@Query("token") String token, @Query("babyId") int babyId);

    //选择直播券数量
    @POST("app/numbercheck")
    Observable<Bean> checknum(@Query("token") String token, @Query("ticketsId") int ticketsId, @Query("number") int number);

    //购买直播券
    @POST("app/ticketpay")
    Observable<PayBean> buytickets(@Query("token") String token, @Query("ticketsId") int ticketsId, @Query("ifBulk") int ifBulk, @Query("userName") String userName, @Query("userPhone") String userPhone, @Query("ticketsPrice") double ticketsPrice, @Query("orderId") Integer orderId, @Query("ifPayType") int ifPayType, @Query("number") int number);

    //收藏
    @POST("app/collection")
    Observable<Bean> collectCorse(@Query("token") String token, @Query("courseId") int courseId, @Query("schoolType") int schoolType);

    //    提现信息
    @POST("appCourseGoodsController/appwithdrawal")
    Observable<Bean> cardInfo(@Query("token") String token);

    //    拼团信息
    @POST("appTravelController/getSepllGroupDetail")
    Observable<QiZiGroupDetailBean> getgrouptravel(@Query("schoolId") int schoolId, @Query("ticketsId") int ticketsId, @Query("spellGroupId") int spellGroupId, @Query("userId") int userId, @Query("openId") String openId);

    //    启智课详情
    @POST("appTravelController/getAppTravelDetail")
    Observable<QiZiDeatilBean> getQiZiDetail(@Query("schoolId") int schoolId, @Query("userId") int userId);

    //    查询学校参数
    @POST("appCourseGoodsController/returnParameters")
    Observable<Bean> getSchoolInfo(@Query("schoolId") int schoolId);

    //    宝贝课程
    @POST("app/babycourse")
    Observable<MineCorse> mineCorseAdmin(@Query("token") String token, @Query("limit") int limit, @Query("page") int page);

    /*家庭关系绑定*/
    //7.1 查询家庭列表
    @POST("app/familylist")
    Observable<FamilyListBean> getfamilylist(@Query("token") String token);

    //新建家庭
    @POST("app/newfamily")
    Observable<Bean> createFamily(@Query("token") String token, @Query("relation") String relation);

    //7.4 添加家属并绑定关系
    @POST("app/familymembersave")
    Observable<Bean> invitedMeber(@Query("token") String token, @Query("familyId") int familyId, @Query("phone") String phone, @Query("relation") String relation, @Query("validation") String validation);

    //7.7 查询家属列表
    @POST("app/familymemberlist")
    Observable<FamilyRelationBean> getFamilyRelationMeber(@Query("token") String token, @Query("familyId") int familyId);

    // 7.8 移除家属
    @POST("app/familymemberdelete")
    Observable<Bean> removeRelation(@Query("token") String token, @Query("familyId") int familyId, @Query("userId") int userId);

    //7.10 移除家庭
    @POST("app/familymemberdelete")
    Observable<Bean> removeRelation(@Query("token") String token, @Query("familyId") int familyId);

    //7.11 同意/拒绝加入
    @POST("app/consentjoinfamily")
    Observable<Bean> agreeApplyFamily(@Query("token") String token, @Query("familyId") int familyId, @Query("officialAssistantId") int officialAssistantId);

    //7.11 同意/拒绝加入
    @POST("app/refusedjoinfamily")
    Observable<Bean> refuseFamily(@Query("token") String token, @Query("familyId") int familyId, @Query("officialAssistantId") int officialAssistantId);

    //    /7.15 申请加入我的孩子
    @POST("app/signup")
    Observable<Bean> apply_agin(@Query("token") String token, @Query("officialAssistantId") int officialAssistantId);

    //    取消申请
    @POST("app/cancelsignup")
    Observable<Bean> cancleapply(@Query("token") String token, @Query("officialAssistantId") int officialAssistantId);

    //绑定微信
    @POST("app/binding2")
    Observable<Bean> bingwechat(@Query("token") String token, @Query("openid") String openid, @Query("unionId") String unionId);

    //    预约请假
    @POST("appController/toApplyVacate")
    Observable<Bean> allpyleave(@Query("personId") int personId, @Query("personType") int personType, @Query("personName") String personName, @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("reason") String reason, @Query("schoolId") int schoolId, @Query("token") String token);

    //    家长请假审批通过
    @POST("appController/vacateApprove")
    Observable<Bean> approvalLeave(@Query("token") String token, @Query("vacateId") int vacateId, @Query("status") int status, @Query("userId") int userId);

    //退款详情
    @POST("app/tuikuanpage")
    Observable<RefundBean> getrefund(@Query("token") String token, @Query("orderId") int orderId);

    //票券退款
    @POST("app/ticketsrefund")
    Observable<Bean> ticketrefund(@Query("token") String token, @Query("orderId") int orderId, @Query("why") String why, @Query("refundType") int refundType);

    //课程退款
    @POST("app/courserefund")
    Observable<Bean> balancerefund(@Query("token") String token, @Query("orderId") int orderId, @Query("why") String why, @Query("refundType") int refundType);

    //    退款理由
    @POST("app/notifywhy")
    Observable<Bean> seereson(@Query("token") String token, @Query("officialAssistantId") int officialAssistantId);

    //提现
    @POST("appCourseGoodsController/appwithdrawalMoney")
    Observable<Bean> tixian(@Query("token") String token, @Query("card") String card, @Query("cardName") String cardName,
                            @Query("cardUserName") String cardUserName, @Query("phone") String phone, @Query("money") double money);

    //    查看个人孩子详情
    @POST("app/myInfos")
    Observable<MineBabyBean> selcetMine(@Query("token") String token);

    //    发布群通知
    @POST("IM/sendgroup")
    Observable<BaseBean> publishNotify(@Query("token") String token, @Query("member_Account") String member_Account, @Query("groupId") String groupId, @Query("notificationTitle") String notificationTitle,
                                       @Query("notification") String notification, @Query("courseType") String courseType, @Query("campusType") String campusType, @Query("grouptype") int grouptype);
}
