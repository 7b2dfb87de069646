package com.tortenix.net;

import com.tortenix.model.ClassInfoDetileModel;
import com.tortenix.model.ClassItemReward;
import com.tortenix.model.ClassListState;
import com.tortenix.model.ClassNoticeModel;
import com.tortenix.model.ConfigInfo;
import com.tortenix.model.CoursewareModel;
import com.tortenix.model.FeedbackStatusModel;
import com.tortenix.model.GoodsInfoModel;
import com.tortenix.model.HomeModel;
import com.tortenix.model.Kanners;
import com.tortenix.model.MyClassModel;
import com.tortenix.model.NullData;
import com.tortenix.model.ProblemFeedBackMyModel;
import com.tortenix.model.Product3Model;
import com.tortenix.model.QuestionModel;
import com.tortenix.model.QuestionMyModel;
import com.tortenix.model.RSFriendInfo;
import com.tortenix.model.RSGetGroupById;
import com.tortenix.model.RSGetGroupByUserId;
import com.tortenix.model.RSGroup;
import com.tortenix.model.RSGroupChat;
import com.tortenix.model.RSGroupUser;
import com.tortenix.model.RSGroupUserByGood;
import com.tortenix.model.RSMaillInfo;
import com.tortenix.model.RSNotifics;
import com.tortenix.model.RSNotificsDetail;
import com.tortenix.model.RSSearchMember;
import com.tortenix.model.ReferenceModel;
import com.tortenix.model.SplendVideoModel;
import com.tortenix.model.StringDataModel;
import com.tortenix.model.Token;
import com.tortenix.model.UserInfoModel;
import com.tortenix.model.VoteMe;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * retrofit2网络框架接口
 */
public interface ApiService {

    /**
     * @param owner 对应的用户编号
     * @param frienduser 相应朋友编号
     * 添加相关好友的编号到黑名列表
     */
    @FormUrlEncoded
    @POST("add-Myblacklist")
    Observable<BaseModel<NullData>> addMyBlack(@Field("owner") String owner,
                                       @Field("frienduser") String frienduser);

    /**
     * @param owner       对应的用户编号
     * @param frienduser 朋友编号
     * 为我的好友列表增加相关条目
     */
    @FormUrlEncoded
    @POST("add-Myfriends")
    Observable<BaseModel<NullData>> addMyFriends(@Field("owner") String owner,
                                                 @Field("frienduser") String frienduser);


    /**
     * @param userid    学生编号
     * @param classid   班级id
     * @param questionid 当前问题的id
     * 取消学生对该问题的投票
     */
    @FormUrlEncoded
    @POST("question-unassist")
    Observable<BaseModel<StringDataModel>> cancelVot(@Field("userid") String userid,
                                                     @Field("classid") String classid,
                                                     @Field("questionid") String questionid);


    /**
     * 获取班级有奖学习
     */
    @GET("classitem-reward")
    Observable<BaseModel<ClassItemReward>> classitemReward(@Query("classid") String classid);

    /**
     * 投诉接口
     */
    @FormUrlEncoded
    @POST("set-complaint")
    Observable<BaseModel<NullData>> complaint(@Field("touserid") String touserid, @Field("content") String content,
                                              @Field("userid") String userid);

    /**
     * （删除数据）删除用户对应的反馈问题编号
     * @param feedbackid    反馈id
     */
    @FormUrlEncoded
    @POST("del-feedback")
    Observable<BaseModel<NullData>> delFeedback(@Field("feedbackid") String feedbackid);

    /**
     * @param owner      对应的用户编号
     * @param frienduser 朋友编号
     * 取消我的好友列表的相关信息
     */
    @FormUrlEncoded
    @POST("delete-Myfriends")
    Observable<BaseModel<NullData>> delMyFriends(@Field("owner") String owner,
                                                 @Field("frienduser") String frienduser);


    /**
     * （删除数据）删除问题
     * @param questionid    问题id
     */
    @FormUrlEncoded
    @POST("del-question")
    Observable<BaseModel<NullData>> deleteQuestion(@Field("questionid") String questionid);

    /**
     * 获取首页轮播图
     */
    @GET("get-places")
    Observable<BaseModel<Kanners>> getBanner();

    /**
     *  商品详细接口（获取所有信息）
     * @param goodsid  商品id
     * @return  商品详细数据
     */
    @GET("goods-detail")
    Observable<BaseModel<GoodsInfoModel>> getClassInfo(@Query("goodsid") String goodsid);

    /**
     * 商品详细接口（获取所有信息）
     * @param userid  用户id
     * @param goodsid  商品id
     * @return  商品详细数据
     */
    @GET("goods-detail")
    Observable<BaseModel<GoodsInfoModel>> getClassInfo(@Query("userid") String userid,@Query("goodsid") String goodsid);
    /**
     *  班级详细接口（获取当前课程信息）
     * @param classid  班级id
     */
    @GET("class-detail")
    Observable<BaseModel<ClassInfoDetileModel>> getClassInfoDetile(@Query("classid") String classid);

    /**
     *
     * 获取班级和状态
     * @param goodsid
     */
    @GET("goods-classlist")
    Observable<BaseModel<ClassListState>> getClassListState(@Query("goodsid") String goodsid);

    /**
     *  班级公告接口
     * @return 班级课程通知
     */
    @GET("class-notice")
    Observable<BaseModel<ClassNoticeModel>> getClassNoticModel(@Query("mid") String classid);

    /**
     *  课件接口
     * @param classid 班级id
     */
    @GET("get-courseware")
    Observable<BaseModel<CoursewareModel>> getCoursewareModel(@Query("classid") String classid);

    /**
     * （获取数据）获取用户反馈的问题列表
     * @param feedback_fromuser 反馈用户编号
     */
    @GET("get-feedback")
    Observable<BaseModel<ProblemFeedBackMyModel>> getFeedback(@Query("feedback_fromuser") String feedback_fromuser);

    /**
     * @param goodsid  校内商品详情（具体课程）
     */
    @GET("goodsrelated-detail")
    Observable<BaseModel<Product3Model>> getGoodsreLatedDetail(@Query("goodsid") String goodsid);

    /**
     * (获取数据)查询相关群组
     * @param  groupid 组id
     */
    @GET("get-groupbyid")
    Observable<BaseModel<RSGetGroupById>> getGroupById(@Query("groupid") String groupid);

    /**
     * (获取数据)当前查询用户的群组信息或人群组群信息
     * @param groupid       组id
     * @param userid        用户或群组id
     */
    @GET("get-groupbyuserid")
    Observable<BaseModel<RSGetGroupByUserId>> getGroupByUserId(@Query("groupid") String groupid,
                                                               @Query("userid") String userid);

    /**
     * (获取数据)当前查询用户的群组信息或人群组群信息
     * @param hx_user       用户或群组id
     */
    @GET("get-groupbyuserid")
    Observable<BaseModel<RSGetGroupByUserId>> getGroupByUserIdHX(@Query("hxid") String hx_user,
                                                               @Query("userid") String userid);




    /**
     *  获取app全局配置信息
     */
    @GET("get-init-config")
    Observable<BaseModel<ConfigInfo>>  getInitConfig();

    /**
     * （获取数据）获取用户反馈的问题状态
     * @param feedback_fromuser 反馈用户编号
     */
    @GET("get-feedbackstatus")
    Observable<BaseModel<FeedbackStatusModel>> getLookProblemFeedbackState(@Query("feedback_fromuser") String feedback_fromuser);


    /**
     * (获取数据)查询历史记录（聊天记录）
     * @param groupuser       用户或群组id
     */
    @GET("get-mychats")
    Observable<BaseModel<RSGroupChat>>  getMyChats(@Query("groupuser") String groupuser);


    /**
     *  我的班级接口
     */
    @GET("my-goods")
    Observable<BaseModel<MyClassModel>> getMyClassModel(@Query("userid") String userid);

    /**
     * @param myfriendOwner 用户编号
     *      查询用户的好友列表
     */
    @GET("get-Myfriends")
    Observable<BaseModel<RSMaillInfo>> getMyFriends(@Query("myfriend_owner") String myfriendOwner);

    /**
     * （获取数据）查询我的群组
     * @param groupuser       用户或群组id
     */
    @GET("get-mygroup")
    Observable<BaseModel<RSMaillInfo>> getMyGroup(@Query("groupuser") String groupuser);

    /**
     * （获取数据）查询他人信息接口
     * @param mid       获取用户id
     * @param friendid    查看朋友id
     *
     */
    @GET("get-otherinfo")
    Observable<BaseModel<RSFriendInfo>> getOtherInfo(@Query("mid") String mid,@Query("friendid") String friendid);


    /**
     * 主页接口
     */
    @GET("get-home")
    Observable<BaseModel<HomeModel>> getProduct();


    /**
     *  问答接口（获取相关问答的）
     * @param classid 班级编号
     * @param userid 用户编号
     */
    @GET("question-list")
    Observable<BaseModel<QuestionModel>> getQuestionList(@Query("classid") String classid,@Query("userid") String userid,
                                                         @Query("order") String order);


    /**
     * 获取参考书目
     * @param classid 班级id
     */
    @GET("get-reference")
    Observable<BaseModel<ReferenceModel>> getReference(@Query("classid") String classid);//班级id

    /**
     * 获取精彩视频
     */
    @GET("splendid-video")
    Observable<BaseModel<SplendVideoModel>> getSplendVideo();



    /**
     * @param mid 会员id
     * 获取用户接口token
     */
    @FormUrlEncoded
    @POST("app-auth")
    Observable<BaseModel<Token>> getToken(@Field("mid") String mid);

    /**
     * @param mid 用户编号
     * 获取用户信息
     */
    @GET("get-members")
    Observable<BaseModel<UserInfoModel>> getUserInfo(@Query("mid") String mid);

    /**
     * @param questionid 问题id
     * 获取投票榜
     */
    @GET("question-vote")
    Observable<BaseModel<VoteMe>> getVoteme(@Query("questionid") String questionid);//问题id

    /**
     * 获取群组
     * @param goodid 课程id
     */
    @GET("get-groupbygood")
    Observable<BaseModel<RSGroup>> groupByGood(@Query("goodid") String goodid);

    /**
     * 获取群组
     * @param userid 用户id
     * @param usertype 类型
     * @param groupid  群组id
     */
    @GET("get-groupbyusertype")
    Observable<BaseModel<RSGroup>> groupByUserType(@Query("userid") String userid,
                                                   @Query("usertype") String usertype,
                                                   @Query("groupid") String groupid);

    /**
     * 获取（群成员）
     * @param groupid 群id
     * @param qcontent 查询条件
     */
    @GET("get-groupuser")
    Observable<BaseModel<RSGroupUser>> groupUser(@Query("groupid") String groupid,
                                                 @Query("qcontent") String qcontent);

    /**
     * 获取课程群成员
     * @param goodid 课程id
     * @param userid 用户id
     */
    @GET("get-groupuserbygood")
    Observable<BaseModel<RSGroupUserByGood>> groupUserByGood(@Query("goodid") String goodid,
                                                             @Query("userid") String userid);



    /**
     * app登陆
     *
     * @param m_mosno 手机号
     * @param m_code  验证码
     */
    @FormUrlEncoded
    @POST("members-enter")
    Observable<BaseModel<UserInfoModel>> login(@Field("m_mpno") String m_mosno,
                                               @Field("m_code") String m_code);

    /**
     * @param qcontent    查询条件
     * 查询用户名模糊匹配
     */
    @GET("get-memberlist")
    Observable<BaseModel<RSSearchMember>> memberList(@Query("qcontent") String qcontent);


    /**
     * 编辑个人基本信息接口
     *
     * @param info    用户信息对象（json格式）对应用户个人信息对象字段
     * @param m_mosno 手机号
     */
    @FormUrlEncoded
    @POST("members-info")
    Observable<BaseModel<StringDataModel>> modifyinfo(@Field("info") String info,
                                                      @Field("m_mpno") String m_mosno,
                                                      @Field("access_token") String access_token);

    /**
     * 通知接口
     */
    @GET("notifics-list")
    Observable<BaseModel<RSNotifics>> notifics();

    /**
     * 通知详情接口
     * @param notid 通知id
     */
    @GET("notifics-detail")
    Observable<BaseModel<RSNotificsDetail>> notificsDetail(@Query("notid") String notid);

    /**
     * （新增数据）新增用户反馈的问题列表
     * @param feedback_fromuser 反馈用户编号
     * @param feedback_type 反馈问题类型
     * @param content 反馈问题内容
     * @param  img 一张图片
     */
    @FormUrlEncoded
    @POST("put-feedback")
    Observable<BaseModel<NullData>> putFeedback(@Field("feedback_fromuser") String feedback_fromuser,
                                                            @Field("feedback_type") String feedback_type,
                                                            @Field("content") String content,
                                                            @Field("img") String img);


    /**
     * 学生对问题投票
     * @param userid  用户Id（投票用户）
     * @param classid 班级id
     * @param questionid 当前的问题id
     */
    @FormUrlEncoded
    @POST("question-assist")
    Observable<BaseModel<StringDataModel>> putVot(@Field("userid") String userid,
                                      @Field("classid") String classid,
                                      @Field("questionid") String questionid);


    /**
     * 学生的问答列表 question-my
     * @param classid 班级编号
     * @param userid 用户编号
     *               我的问题以及我收到的评论的接口
     */
    @GET("question-my")
    Observable<BaseModel<QuestionMyModel>> questionMy(@Query("classid") String classid, @Query("userid") String userid);


    /**
     * @param userid    用户id
     * @param classid   班级编号
     * @param content   问题内容
     * @param title     标题
     * 添加问题
     */
    @FormUrlEncoded
    @POST("question-put")
    Observable<BaseModel<StringDataModel>> questionPut(@Field("userid") String userid,
                                                       @Field("classid") String classid,
                                                       @Field("content") String content,
                                                       @Field("title") String title);


    /**
     *  修改问题
     * @param userid    用户id
     * @param classid 班级编号
     * @param content 问题内容
     * @param title 标题
     * @param questionid    问题id
     */
    @FormUrlEncoded
    @POST("question-update")
    Observable<BaseModel<NullData>> questionUpdate(@Field("userid")String userid,
                                                   @Field("classid")String classid,@Field("content")String content,
                                                   @Field("title")String title,@Field("questionid")String questionid);
    /**
     * @param attachid   视频编码
     *   统计学习次数
     */
    @FormUrlEncoded
    @POST("set-attachrecord")
    Observable<BaseModel<NullData>> setAttach_count(@Field("attachid") String  attachid );


    /**
     * (当前登录用户的置顶好朋友)
     * @param owner       对应的用户编号
     * @param frienduser 好朋友id
     * @param myfriend_istop       是否置顶
     * @param myfriend_isdisturb       免打扰
     */
    @FormUrlEncoded
    @POST("set-myfriend")
    Observable<BaseModel<NullData>> setMyFriend(@Field("owner") String owner, @Field("frienduser") String frienduser,
                                           @Field("myfriend_istop") String myfriend_istop, @Field("myfriend_isdisturb") String myfriend_isdisturb);


    /**
     * (当前登录用户的置顶群组)
     * @param userid       用户id
     * @param groupid 群组id
     * @param istop       是否置顶
     * @param isdisturb       免打扰
     */
    @FormUrlEncoded
    @POST("set-mygroup")
    Observable<BaseModel<NullData>> setMyGroup(@Field("userid") String userid, @Field("groupid") String groupid,
                                           @Field("istop") String istop, @Field("isdisturb") String isdisturb);

}
