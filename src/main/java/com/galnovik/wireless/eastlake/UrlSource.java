/*
 * Builds the endpoint URL strings the app uses for its HTTP calls. Every method is static, and
 * none sends a request itself. Most URLs start from a fixed API host written into each literal.
 * The five supplier ticket endpoints start from SUPPLIER_BASE instead, which is read from a system
 * property when the class initializes. Methods with parameters insert their arguments into query
 * strings or path segments exactly as given, using either concatenation or String.format. Methods
 * without parameters return a constant address, so anything else the endpoint needs must travel
 * outside the URL.
 */
package com.galnovik.wireless.eastlake;

/**
 * 资源url
 * 
 * 
 */
public class UrlSource {

	// 票务供应商接口地址：系统属性 supplier.base，默认为原地址
	public static final String SUPPLIER_BASE = System.getProperty("supplier.base", "http://203.0.113.10:8083/");

	// 检查版本更新
	public static String getUpdateVersionUrl() {
		// Takes no arguments. The app name and version code are fixed in the query, and the name
		// is non-ASCII text placed in the string as written.
		return "http://api.lakeapp.example/VersionInfo/getLastVersionInfo?name=智慧东湖app&vCode=1";
	}

	// 报纸
	public static String getPictorialUrls() {
		return "http://api.lakeapp.example/api/Newspaperapi/GetNewspaper";
	}
	
	// 修改用户信息
	public static String getEditUserInfo() {
		return "http://api.lakeapp.example/User/EditUserInfo";
	}

	// 发布话题
	public static String postTopicUrl() {
		return "http://api.lakeapp.example/News/AddNewsASTopic";
	}

	// 发布找人赞吐槽
	public static String postAgreeDisagreeTopicUrl() {
		return "http://api.lakeapp.example/api/AgreeDisagreeApi/AddAdvice";
	}

	// 获取话题评论列表
	public static String getTopicCommentsUrl(String topicId, int pageSize,
			int pageIndex) {
		// The arguments become path segments with literal prefixes. For example, topicId "42",
		// pageSize 10 and pageIndex 1 give ".../GetListByPage/42/PageSize10/Page1".
		return "http://api.lakeapp.example/api/ConsumeCommentApi/GetListByPage/"
				+ topicId + "/PageSize" + pageSize + "/Page" + pageIndex;
	}

	// 发表话题评论
	public static String postAddTopicCommentUrl() {
		return "http://api.lakeapp.example/api/ConsumeCommentApi/AddConsumeComment";
	}

	// 获取天气
	public static String getWeatherUrl(String code) {
		// The code becomes the last path segment before ".html". For example, "abc" gives
		// ".../cityinfo/abc.html", and a null code is concatenated as "null.html".
		return "http://www.weather.com.cn/data/cityinfo/" + code + ".html";
	}

	// 话题列表
	public static String getTopicListUrl(int type, int pageSize, int pageIndex) {
		// The type comes first, then the Size and Page segments. For example, type 3, pageSize 20
		// and pageIndex 2 give ".../GetNewsByType/3/Size20/Page2".
		return "http://api.lakeapp.example/api/NewsApi/GetNewsByType/" + type
				+ "/Size" + pageSize + "/Page" + pageIndex;
	}

	// 我的发布
	public static String getUserTopicByPage(String userId, int type,
			int pageSize, int pageIndex) {
		// The segment order is userId, Type, Size, Page. For example, userId "u1", type 2,
		// pageSize 10 and pageIndex 1 give ".../GetUserTopicBypage/u1/Type2/Size10/Page1".
		return "http://api.lakeapp.example/api/TopicApi/GetUserTopicBypage/"
				+ userId + "/Type" + type + "/Size" + pageSize + "/Page"
				+ pageIndex;
	}

	// 社交圈 我的话题
	public static String getMyTopicByPage(String userId, int pageSize,
			int pageIndex) {
		// Has the same shape as getMyCommentTopic below: a user id path segment followed by Size
		// and Page segments, with no type segment.
		return "http://api.lakeapp.example/api/TopicApi/GetMyTopicByPage/"
				+ userId + "/Size" + pageSize + "/Page" + pageIndex;
	}

	// 社交圈 我的评论
	public static String getMyCommentTopic(String userId, int pageSize,
			int pageIndex) {
		return "http://api.lakeapp.example/api/TopicApi/GetMyCommentTopic/"
				+ userId + "/Size" + pageSize + "/Page" + pageIndex;
	}

	// 社交圈 我的删除
	public static String DisableTopicUrl() {
		return "http://api.lakeapp.example/api/TopicApi/DisableTopic";

	}

	// 我的删除评论
	public static String getDeleteCommentUrl() {
		return "http://api.lakeapp.example/api/TopicApi/DeleteComment";
	}

	// 获取APP推荐列表
	public static String getSuggestedListAppUrl(int pageSize, int pageIndex) {
		// Only paging is variable here. pageSize comes before pageIndex, so 10 and 1 give
		// ".../GetIconRecommend/Size10/Page1".
		return "http://api.lakeapp.example/api/SuggestedAppApi/GetIconRecommend/Size"
				+ pageSize + "/Page" + pageIndex;
	}

	// 获取应用推荐
	public static String getSuggestedAppUrl() {
		return "http://api.lakeapp.example/api/SuggestedAppApi/GetAdRecommend";
	}

	// 增量更新
	public static String getUpdateDataUrl(String lastTime) {
		// lastTime is appended to the query untouched, so the caller decides its format.
		return "http://api.lakeapp.example/Scenics/GetOffLineData?lastTime="
				+ lastTime;
	}

	// 二维码验证
	public static String getVerifyResult() {
		return "http://api.lakeapp.example/api/QRPocketApi/GetPocket";
	}

	// 热销门票列表
	public static String getHotTicket(int pIndex, int pSize) {
		// The parameter order is pIndex then pSize, which matches the order in the query string.
		return "http://api.lakeapp.example/Product/GetHotProduct?pIndex=" + pIndex
				+ "&pSize=" + pSize;
	}

	/**
	 * 根据Id获取产品信息
	 * 
	 * @return
	 */
	public static String GetProductByPid(String id) {
		return "http://api.lakeapp.example/Product/GetProductByPid?pId=" + id;
	}

	/**
	 * getNews_H and getNews_M are identical except for the fixed postition value, H or M.
	 */
	public static String getNews_H() {
		return "http://api.lakeapp.example/Information/GetInfoList?postition=H";
	}

	public static String getNews_M() {
		return "http://api.lakeapp.example/Information/GetInfoList?postition=M";
	}

	/**
	 * 进入湖北
	 * 
	 * @return
	 */
	public static String getTiezibyType(int index, int size, int infoType) {
		// infoType is the only filter here. For example, index 1, size 10 and infoType 3 give
		// "pIndex=1&pSize=10&infoType=3".
		return "http://api.lakeapp.example/MainPost/GetMainPostList?pIndex="
				+ index + "&pSize=" + size + "&infoType=" + infoType;
	}

	/**
	 * 湖北
	 * 
	 * @return
	 */
	public static String getTiezi(int index, int size, String appUserId) {
		// infoType, scenicId and showRange are sent as empty parameters, and only appUserId is
		// filled in.
		return "http://api.lakeapp.example/MainPost/GetMainPostList?pIndex="
				+ index + "&pSize=" + size + "&infoType=&scenicId=&showRange="
				+ "&appUserId=" + appUserId;
	}

	/**
	 * 景区关联的通知贴
	 * 
	 * @return
	 */
	public static String getTieziByArea(int index, int size, String scenicId,
			String appUserId) {
		// Identical to getTiezi except that scenicId is filled in rather than left empty.
		return "http://api.lakeapp.example/MainPost/GetMainPostList?pIndex="
				+ index + "&pSize=" + size + "&infoType=&scenicId=" + scenicId
				+ "&showRange=" + "&appUserId=" + appUserId;
	}

	public static String getComment(String tieziId, int index, int size) {
		// The post id is sent as the id parameter, followed by paging.
		return "http://api.lakeapp.example/Comment/GetCommentList?id=" + tieziId
				+ "&pIndex=" + index + "&pSize=" + size;
	}

	/**
	 * 头条
	 * 
	 * @return
	 */
	public static String getNews(int index, int size) {
		// scenicId is sent empty. getNewsByArea builds the same address with that parameter
		// filled.
		return "http://api.lakeapp.example/Information/GetNewsList?pIndex="
				+ index + "&pSize=" + size + "&scenicId=";
	}

	/**
	 * 景区关联的头条
	 * 
	 * @return
	 */
	public static String getNewsByArea(int index, int size, String scenicId) {
		return "http://api.lakeapp.example/Information/GetNewsList?pIndex="
				+ index + "&pSize=" + size + "&scenicId=" + scenicId;
	}

	/**
	 * 头条资讯获取
	 * 
	 * @return
	 */
	public static String getTop6News() {
		// Both scenicId and ShowRange are fixed. getTop6NewsByArea instead takes a scenicId and
		// sends ShowRange=1 rather than 2.
		return "http://api.lakeapp.example/Information/GetTop6NewsList?scenicId=&ShowRange=2";
	}

	public static String getTop6NewsByArea(String scenicId) {
		return "http://api.lakeapp.example/Information/GetTop6NewsList?scenicId="
				+ scenicId + "&ShowRange=1";
	}

	/**
	 * 头条及某咨询信息
	 * 
	 * @return
	 */
	public static String getNewsDetail(String id) {
		return "http://api.lakeapp.example/Information/GetNewsDetail?id=" + id;
	}

	/**
	 * 推荐行程
	 * 
	 * @return
	 */
	public static String getTuijianXC(int index, int size) {
		return "http://api.lakeapp.example/Information/GetTravelList?pIndex="
				+ index + "&pSize=" + size;
	}

	/**
	 * 景区列表
	 * 
	 * @return
	 */
	public static String getScenicList(double d_lon, double d_lat,
			int i_index, int i_size, int i_type) {
		// %f writes six decimal places under the JVM default locale. For example, lon 114.3, lat
		// 30.5, index 1, size 10 and type 0 give
		// "lo=114.300000&la=30.500000&pIndex=1&pSize=10&flag=0".
		return String
				.format("%sScenics/GetScenicList?lo=%f&la=%f&pIndex=%d&pSize=%d&flag=%d",
						"http://api.lakeapp.example/", d_lon, d_lat, i_index,
						i_size, i_type);
	}

	/**
	 * 景区详情
	 * 
	 * @param s_id
	 * @return
	 */
	public static String getScenicDetail(String s_id) {
		// %s turns a null s_id into the text "null" rather than throwing.
		return String.format("%sScenics/GetScenicDetail?sId=%s",
				"http://api.lakeapp.example/", s_id);
	}

	/**
	 * 发表评论
	 * 
	 * @return
	 */
	public static String getCommentTiezi() {
		return "http://api.lakeapp.example/Comment/PostComment";
	}

	/**
	 * 收藏 点赞 举报校验
	 * 
	 * @return
	 */
	public static String getRelation(String appUserId, String relationId,
			int actionType) {
		// The integer actionType selects which user action is checked for the given relationId.
		// The user id, relation id and action type are all inserted as given.
		return "http://api.lakeapp.example/UserActions/CheckUserAction?appUserId="
				+ appUserId + "&relationId=" + relationId + "&actionType="
				+ actionType;
	}

	/**
	 * 点赞
	 * 
	 * @return
	 */
	public static String getDianZan() {
		return "http://api.lakeapp.example/UserActions/PostPraise";
	}

	/**
	 * 举报
	 * 
	 * @return
	 */
	public static String getJuBao() {
		return "http://api.lakeapp.example/UserActions/PostReport";
	}

	/**
	 * 城市车站列表
	 * 
	 * @return
	 */
	public static String getCityList(double lo, double la, int pIndex,
			int pSize, int flag) {
		// Doubles are concatenated through Double.toString, so 114.3 stays "114.3". Magnitudes
		// below 0.001 switch to exponent form, for example 0.0001 becomes "1.0E-4".
		return "http://api.lakeapp.example/City/GetCityList?lo=" + lo + "&la="
				+ la + "&pIndex=" + pIndex + "&pSize=" + pSize + "&flag="
				+ flag;
	}

	/**
	 * 城市车站详情
	 * 
	 * @return
	 */
	public static String getUserCircumModel(String id, int type) {
		// The id and integer type are placed in the query as given.
		return "http://api.lakeapp.example/UserCircum/GetUserCircumModel?id="
				+ id + "&type=" + type;
	}

	/**
	 * 景区周边列表
	 * 
	 * @return
	 */
	public static String getScenicCircumList(String scenicId, int r, int type) {
		// subtype is always sent empty. r and type are integers.
		return "http://api.lakeapp.example/Scenics/GetScenicCircumList?sId="
				+ scenicId + "&r=" + r + "&type=" + type + "&subtype=";
	}

	/**
	 * 周边列表
	 * 
	 * @return
	 */
	public static String getUserCircumList(double x, double y, int r, int type) {
		// x and y are doubles concatenated as in getCityList, followed by the radius, the type and
		// an empty subtype.
		return "http://api.lakeapp.example/UserCircum/GetUserCircumList?x=" + x
				+ "&y=" + y + "&r=" + r + "&type=" + type + "&subtype=";
	}

	/**
	 * 根据景区id获取门票港口
	 * 
	 * @return
	 */
	public static String getScenicPortBySid(String id) {
		// Built with String.format, so a null id appears as "null".
		return String.format("%sScenics/GetScenicPortBySid?sId=%s",
				"http://api.lakeapp.example/", id);
	}

	// 周边接口统计字典
	public static String getSubTypeList() {
		return "http://api.lakeapp.example/UserCircum/GetSysDictionaryForUserCircum";
	}

	// 城市分站
	public static String getAreaCityList(double lo, double la, int pIndex,
			int pSize, String AreaName) {
		// AreaName is appended last, exactly as passed, after the coordinates and paging.
		return "http://api.lakeapp.example/City/GetAreaCityList?lo=" + lo + "&la="
				+ la + "&pIndex=" + pIndex + "&pSize=" + pSize + "&AreaName="
				+ AreaName;
	}

	// 景点周边门票
	public static String GetScenicProductList(int index, String scenicId) {
		// pSize is sent empty. Only the page index and scenicId carry values.
		return "http://api.lakeapp.example/Product/GetScenicProductList?pIndex="
				+ index + "&pSize=&scenicId=" + scenicId;
	}

	// APP注册-获取验证码
	public static String GetValidateCode(String tel) {
		// The phone number goes into the query unchanged.
		return "http://api.lakeapp.example/Product/GetValidateCode?tel=" + tel;
	}

	// APP注册-注册
	public static String UserRegister() {
		return "http://api.lakeapp.example/AppUser/Register";
	}

	// APP 第三方登陆
	public static String ThirdLogin() {
		return "http://api.lakeapp.example/AppUser/ThirdLogin";
	}

	// APP用户登陆：账号 userName 和密码 password 用 POST 表单提交，不放进 URL
	public static String Login() {
		return "http://api.lakeapp.example/AppUser/LoginAppUser";
	}

	// 推送保持连接状态
	public static String PostDeviceToken() {
		return "http://api.lakeapp.example/PushApi/PostDeviceToken";
	}

	// 推送保存用户设备
	public static String PostUserDevice() {
		return "http://api.lakeapp.example/PushApi/PostUserDevice";
	}

	/**
	 * 下单
	 * 
	 * @return
	 */
	public static String PlaceTheOrder() {
		// The format has only the base to insert, so the result is the fixed string base +
		// "Order/PlaceTheOrder".
		return String
				.format("%sOrder/PlaceTheOrder", "http://api.lakeapp.example/");
	}

	/**
	 * 支付接口
	 * 
	 * @return
	 */
	public static String PayOrder(String s_code) {
		// Uses a separate payment host and port rather than the API host. s_code is the only
		// variable part.
		return String.format("%spayorder.aspx?code=%s",
				"http://pay.lakeapp.example:8066/", s_code);
	}

	/**
	 * 获取订单列表
	 * 
	 * @param s_uId
	 * @param i_index
	 * @param i_size
	 * @param s_flag
	 * @return
	 */
	public static String GetUserOrders(String s_uId, int i_index, int i_size,
			String s_flag) {
		// %d writes the ints without grouping, so 1000 stays "1000". s_flag is a String and is
		// inserted through %s.
		return String
				.format("%sOrder/GetUserOrders?uId=%s&pIndex=%d&pSize=%d&flag=%s",
						"http://api.lakeapp.example/", s_uId, i_index, i_size,
						s_flag);
	}

	// 根据ID获取订单详情
	public static String getOrderDetailById(String id) {
		// The order id is sent as oId.
		return "http://api.lakeapp.example/Order/getUserOrderByOrderId?oId=" + id;
	}

	// 退票
	public static String unsubscribeOrder(String id) {
		// Uses the same oId parameter as getOrderDetailById, on a different action.
		return "http://api.lakeapp.example/Order/unsubscribeOrder?oId=" + id;
	}

	/**
	 * App提交意见反馈
	 * 
	 * @return
	 */
	public static String PostCreateFeedback() {
		return "http://api.lakeapp.example/APPFeedback/PostCreateFeedback";
	}

	/**
	 * 用户删除订单
	 * 
	 * @param s_oId
	 * @param s_uId
	 */
	public static String UserDeleteOrder(String s_oId, String s_uId) {
		// The order id comes before the user id in the query.
		return String.format("%sOrder/UserDeleteOrder?oId=%s&uId=%s",
				"http://api.lakeapp.example/", s_oId, s_uId);
	}

	/**
	 * 意见反馈列表
	 * 
	 * @return
	 */
	public static String GetFeedbackList(String id, int pIndex, int pSize) {
		// The feedback id is followed by paging.
		return "http://api.lakeapp.example/APPFeedback/GetFeedbackList?id=" + id
				+ "&pIndex=" + pIndex + "&pSize=" + pSize;
	}

	/**
	 * APP修改用户信息
	 * 
	 * @return
	 */
	public static String PostModifyUserInfo() {
		return "http://api.lakeapp.example/AppUser/PostModifyUserInfo";
	}

	/**
	 * APP修改密码(当用户设置过密码)：
	 * 
	 * @return
	 */
	public static String PostModifyPassword() {
		return "http://api.lakeapp.example/AppUser/PostModifyPassword";
	}

	/**
	 * APP修改密码(当用户未设置过密码)：
	 * 
	 * @return
	 */
	public static String PostModifyNewPassword() {
		return "http://api.lakeapp.example/AppUser/PostModifyNewPassword";
	}

	/**
	 * 获取红点括号内的数字(TTC)获取红点
	 * 
	 * @return
	 */
	public static String GetUserActionCount(String userid) {
		// The user id is the only query parameter.
		return "http://api.lakeapp.example/AppUser/GetUserActionCount?userid="
				+ userid;
	}

	/**
	 * 获取指定用户ID分页获取他人个人中心的发贴
	 * 
	 * @param pIndex
	 * @param pSize
	 * @param appUserId
	 * @return
	 */
	public static String GetUserMainPostList(int pIndex, int pSize,
			String appUserId) {
		// The paging parameters come first and appUserId last, matching the parameter order.
		return "http://api.lakeapp.example/MainPost/GetUserMainPostList?pIndex="
				+ pIndex + "&pSize=" + pSize + "&appUserId=" + appUserId;
	}

	/**
	 * 个人中心获取我的评论
	 * 
	 * @return
	 */
	public static String GetMyComment(String userid, int pIndex, int pSize) {
		// userid comes first, then paging.
		return "http://api.lakeapp.example/AppUser/GetMyComment?userid=" + userid
				+ "&pIndex=" + pIndex + "&pSize=" + pSize;
	}

	/**
	 * 收藏
	 * 
	 * @return
	 */
	public static String PostFavorite() {
		return "http://api.lakeapp.example/UserActions/PostFavorite";
	}

	/**
	 * 取消收藏
	 * 
	 * @return
	 */
	public static String PostDelFavorite() {
		return "http://api.lakeapp.example/UserActions/PostDelFavorite";
	}

	/**
	 * 人气
	 * 
	 * @return
	 */
	public static String Participate() {
		return "http://api.lakeapp.example/Information/Participate";
	}

	/**
	 * 获取用户收藏的景区列表
	 * 
	 * @return
	 */
	public static String getFavScenicList(double lo, double la, String userid,
			int pIndex, int pSize) {
		// The coordinates use Double.toString as in getCityList, followed by userid and paging.
		return "http://api.lakeapp.example/Scenics/FavScenicList?lo=" + lo
				+ "&la=" + la + "&userid=" + userid + "&pIndex=" + pIndex
				+ "&pSize=" + pSize;
	}

	/**
	 * 获取用户预约和收藏的咨询列表
	 * 
	 * @return
	 */
	public static String getUserFavoriteOrJoinActivity(String uId, int pIndex,
			int pSize, int flag) {
		// The integer flag is appended after paging.
		return "http://api.lakeapp.example/Information/GetUserFavoriteOrJoinActivity?uId="
				+ uId
				+ "&pIndex="
				+ pIndex
				+ "&pSize="
				+ pSize
				+ "&flag=" + flag;
	}

	/**
	 * 景区视频列表
	 * 
	 * @param sId
	 * @return
	 */
	public static String getScenicVideoList(String sId) {
		// The scenic id is sent as sId.
		return "http://api.lakeapp.example/Scenics/GetScenicVideoList?sId=" + sId;
	}

	/**
	 * 城市视频列表
	 * 
	 * @return
	 */
	public static String getCityVideoList() {
		return "http://api.lakeapp.example/City/GetCityVideoList";
	}

	/**
	 * 获取离线地图资源
	 * 
	 * @param s_source
	 * @return
	 */
	public static String MapSource(String s_source) {
		// s_source is appended as a raw path, so a value containing slashes such as "a/b.png"
		// yields ".../MapSource/a/b.png".
		return String.format("%sMapSource/%s", "http://api.lakeapp.example/",
				s_source);
	}

	/**
	 * 
	 * 删除评论
	 * 
	 * @return
	 */
	public static String PostDelComment() {
		return "http://api.lakeapp.example/Comment/PostDelComment";
	}

	/**
	 * 删除话题
	 * 
	 * @param id
	 * @param appUserId
	 * @return
	 */
	public static String DelMainPost(String id, String appUserId) {
		// The post id and the acting user's id are both in the query.
		return "http://api.lakeapp.example/MainPost/DelMainPost?id=" + id
				+ "&appUserId=" + appUserId;
	}

	/**
	 * 找密码发送短信
	 * 
	 * @return
	 */
	public static String FindPDSendSMS(String username) {
		// The username is placed in the query as given.
		return "http://api.lakeapp.example/AppUser/FindPDSendSMS?username="
				+ username;
	}

	/**
	 * 行程优化接口
	 * 
	 * @param ScenicList
	 * @param Days
	 * @param ScenicType
	 * @param lo
	 * @param la
	 * @return
	 */
	public static String GetScheduleOptimization(String ScenicList, int Days,
			String ScenicType, double lo, double la) {
		// ScenicList and ScenicType are Strings passed through unchanged, so any separators inside
		// them are the caller's choice. lo and la follow the Double.toString rules.
		return "http://api.lakeapp.example/ScheduleOptimization/ImproveTravel?ScenicList="
				+ ScenicList
				+ "&Days="
				+ Days
				+ "&ScenicType="
				+ ScenicType
				+ "&lo="
				+ lo + "&la=" + la;
	}

	/**
	 * 行程推荐接口
	 * 
	 * @param Days
	 * @param ScenicType
	 * @param PriorityLevel
	 * @return
	 */
	public static String GetScheduleOptimizationRecTravel(int Days,
			String ScenicType, int PriorityLevel) {
		// Days and PriorityLevel are integers, and ScenicType is inserted as given.
		return "http://api.lakeapp.example/ScheduleOptimization/RecTravel?Days="
				+ Days + "&ScenicType=" + ScenicType + "&PriorityLevel="
				+ PriorityLevel;
	}

	/**
	 * 获取消息
	 * 
	 * @param AppUserID
	 * @param pIndex
	 * @param pSize
	 * @return
	 */
	public static String GetMyMessageInformation(String AppUserID, int pIndex,
			int pSize) {
		// The user id comes first, then paging.
		return "http://api.lakeapp.example/Information/GetMyMessageInformation?AppUserID="
				+ AppUserID + "&pIndex=" + pIndex + "&pSize=" + pSize;
	}

	/**
	 * 根据景区ID获取语音导览
	 * 
	 * @param id
	 * @return
	 */
	public static String GetPublicResourceByScenicId(String id) {
		// The scenic id is sent as id.
		return "http://api.lakeapp.example/Scenics/GetPublicResourceByScenicId?id="
				+ id;
	}

	/**
	 * 根据用户位置搜索检索旅游资讯列表
	 * 
	 * @param lo
	 * @param la
	 * @param keyword
	 * @param pIndex
	 * @param pSize
	 * @param flag
	 * @return
	 */
	public static String GetCityListSearch(double lo, double la,
			String keyword, int pIndex, int pSize, int flag) {
		// keyword is inserted between the coordinates and paging without alteration.
		return "http://api.lakeapp.example/City/GetCityListSearch?lo=" + lo
				+ "&la=" + la + "&keyword=" + keyword + "&pIndex=" + pIndex
				+ "&pSize=" + pSize + "&flag=" + flag;
	}

	/**
	 * 获取天气
	 * 
	 * @return
	 */
	public static String getWeather() {
		// The city is fixed in the query as non-ASCII text, and the address is on a weather host
		// rather than the API host.
		return "http://wthrcdn.etouch.cn/weather_mini?city=武汉";
	}

	/**
	 * 获取语音导览的具体内容
	 * 
	 * @param lang
	 * @param qt
	 * @return
	 */
	public static String getCityVoice(int lang, int qt) {
		// lang and qt are integers placed in the query.
		return "http://api.lakeapp.example/City/GetCityVoice?lang=" + lang
				+ "&qt=" + qt;
	}

	/**
	 * 增加景区资讯新增浏览人数接口
	 * 
	 * @return
	 */
	public static String AddBrowseCount() {
		return "http://api.lakeapp.example/Scenics/AddBrowseCount";
	}

	// 获取服务器时间
	public static String getSystemDate() {
		// Takes no arguments and returns a fixed address.
		return "http://api.lakeapp.example/Order/GetDateTime";
	}

	/**
	 * This and the next four methods prepend SUPPLIER_BASE, which is fixed once the class has
	 * initialized, so the system property must be set before first use. The base must end with a
	 * slash: base + "jzs/api/v1/placeOrder/..." has no separator of its own.
	 */
	public static String JZSgetProductById() {
		return SUPPLIER_BASE + "jzs/api/v1/placeOrder/getProductById";
	}

	public static String JZSaddOrderInfo() {
		return SUPPLIER_BASE + "jzs/api/v1/placeOrder/addOrderInfo";
	}

	public static String payOrderInfo() {
		return SUPPLIER_BASE + "jzs/api/v1/placeOrder/payOrderInfo";
	}

	public static String returnOrder() {
		return SUPPLIER_BASE + "jzs/api/v1/placeOrder/returnOrder";
	}

	public static String JZSGetUserOrders() {
		return SUPPLIER_BASE + "jzs/api/v1/placeOrder/getOrderByPhone";
	}

	public static String AddThirdOrder() {
		// Third-party order records go to the main API host, not to SUPPLIER_BASE.
		return "http://api.lakeapp.example/Order/AddThirdOrder";
	}

	public static String GetThirdOrderByCode(String code) {
		// The code is the lookup key and is placed in the query as given.
		return "http://api.lakeapp.example/Order/GetThirdOrderByCode?code=" + code;
	}

	public static String TuiPiaoOrder(String code) {
		// Takes the same code parameter as GetThirdOrderByCode.
		return "http://api.lakeapp.example/Order/TuiPiaoOrder?code=" + code;
	}

	public static String getOrder(String userId) {
		// userId is the only parameter, despite the endpoint's path.
		return "http://api.lakeapp.example/Order/GetListOrderByTel?userId="
				+ userId;
	}

	public static String UpdateNumCode(String code, int sendstatus, int isused) {
		// The two integer status values are appended after the code in the order sendstatus,
		// isused.
		return "http://api.lakeapp.example/Order/UpdateNumCode?code=" + code
				+ "&sendstatus=" + sendstatus + "&isused=" + isused;
	}

	public static String getTelByID(String Userid) {
		// The user id is sent as userId.
		return "http://api.lakeapp.example/Order/GetTelByUserId?userId=" + Userid;
	}

	/**
	 * 环境相关接口 景区智能环境
	 * 
	 * @return
	 */
	public static String getSA_HuanJing() {
		return "http://api.lakeapp.example/Information/GetInfoList?postition=M";
	}

	/**
	 * ggc
	 * 
	 * @return
	 */
	public static String getSA_ggc() {
		return "http://api.lakeapp.example/Information/GetInfoList?postition=M";
	}

	/**
	 * 客流接口
	 * 
	 * @return
	 */
	public static String getSA_keliu() {
		return "http://api.lakeapp.example/Information/GetInfoList?postition=M";
	}

	// 景区列表
	public static String getScenicLists(double lo, double la, int pIndex,
			int pSize, int flag) {
		// This builds the same endpoint as getScenicList but uses concatenation instead of %f, so
		// 114.3 becomes "114.3", not "114.300000".
		return "http://api.lakeapp.example/Scenics/GetScenicList?lo=" + lo + "&la="
				+ la + "&pIndex=" + pIndex + "&pSize=" + pSize + "&flag="
				+ flag;
	}

	// 获取传感器环境数据
	public static String getGetSensorInfo(String scenicname, String time) {
		// The scenic name and time are appended as given.
		return "http://api.lakeapp.example//Information/GetSensorInfoByInteger?name="
				+ scenicname + "&time=" + time;
	}

	// 获取环境检查数据
	public static String GetEnvironmentCheck() {
		return "http://api.lakeapp.example//EnvironmentCheck/GetEnvironmentCheckList";
	}

	// 获取某一个CAMERA 某一时间段轨迹信息
	public static String getCameraInfo(String name, String startdate,
			String enddate) {
		// startdate and enddate map to timeBegin and timeEnd, in that order.
		return "http://api.lakeapp.example/Information/GetCameraInfoByStranded?name="
				+ name
				+ "&timeBegin="
				+ startdate
				+ "&timeEnd="
				+ enddate;
	}

	// 获取当前景区 时间段的总入园/总出园人数接口
	public static String getTotalPeopleNum(String name, String time) {
		// The name and time go into the query in the same form as getGetSensorInfo.
		return "http://api.lakeapp.example//Information/GetInOutParkInfo?name="
				+ name + "&time=" + time;
	}
}
