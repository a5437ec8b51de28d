/*
 * Holds the process-wide entry point to the native media middleware. A static block loads the
 * native libraries once, and a lazily created singleton exposes configuration, account, device-id
 * and status calls that mostly forward to the GlnkService singleton. If any library fails to load,
 * the supported flag is false and getInstance returns null, so callers must check for that before
 * use. Per the method comments, init and account or device setup come first, start runs after all
 * settings, and release tears the service down and clears the singleton. The two station-auth
 * requests encrypt through the service, post via Presenter, decrypt the reply and return its "re"
 * field.
 */
package glnk.client;

import android.app.Application;
import android.util.Log;

import glnk.io.GlnkService;
import glnk.io.OnDeviceStatusChangedListener;
import glnk.utils.Presenter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * GLNK客户端管理类
 *
 */

public class GlnkClient {
	
  public static final int CLI_LANGTAO_TEST=1;
  public static final int CLI_PLANEX_JAPAN=2;
  public static final int CLI_TIANDI_FAGUO=3;
  public static final int CLI_HUACHUANG_LBS=4;
  public static final int CLI_COMELIT_LBS=5;
  public static final int CLI_LANGTAO_4_CONTINENTS=6;
  public static final int ENC_PWD_TYPE_NON = 0;	//默认，不加密
  public static final int ENC_PWD_TYPE_BY_FUN = 1;
  
	/**
	 * 多媒体中间件版本号
	 */
	private static final String cVersion="b110214";
	/**
	 * 单例模式对象
	 */
	private static byte[] slock = new byte[0];
	/**
	 * Created lazily while holding the lock on the zero-length slock array, and cleared by
	 * release.
	 */
	private static GlnkClient instance = null;//单例
	/**
	 * Written only by the static initializer; false means at least one native library failed to
	 * load.
	 */
	private static boolean bSpported = true;
	private static final String TAG = "GlnkClient";
	
	static{	 
		// The libraries load in this order, and the first failure skips all that follow, leaving
		// bSpported false.
		try{
			System.loadLibrary("ffmpeg.mx");
			System.loadLibrary("asp");
			System.loadLibrary("faad");
			System.loadLibrary("faac");
			System.loadLibrary("audioecho");
			System.loadLibrary("mp4Record");
			System.loadLibrary("glnkav");

		} catch(UnsatisfiedLinkError e){
			e.printStackTrace();
			Log.e(TAG+"-Java", "UnsatisfiedLinkError");
			bSpported = false;
		}
	}
	
	public static boolean supported(){
		// Also copies the flag into GlnkService's static field so the service sees the same load
		// result.
		GlnkService.bSpported = bSpported;
		return bSpported;
	}
	/**
	 * 获取 GlnkClient 单例模式对象,SO未加载时返回空值。
	 * @return 成功返回单例模式对象，失败返回null。
	 */
	public static GlnkClient getInstance(){ 
		// Checked before locking, so an unsupported runtime never creates an instance.
		if(bSpported == false){
			return null;
	  }
	  // Creating the instance under slock makes concurrent callers receive the same instance.
	  synchronized(slock){
	  	if (instance == null) instance = new GlnkClient();
	  }
	  return instance; 
	}
  public GlnkService getGlnkService(){
  	return GlnkService.getInstance();
  }
	private GlnkClient(){
		// Touching the service here makes its singleton exist as soon as the client does.
		GlnkService.getInstance();
	}
	/**
	 * 中间件初始化操作
	 * @param appCtx 应用
	 * @param app app KEY
	 * @param key 加密KEY
	 * @param secret 授权码
	 * @param rfu 保留
	 * @param lang 语言
	 * @return 0
	 */
	public int init(Application appCtx, String app ,String key, String secret, int rfu, int lang){
		// Only the application context is passed on, and the result is 0 whatever the service
		// does.
		GlnkService.getInstance().init(appCtx.getApplicationContext(),app, key, secret, rfu, lang);
		return 0;
	}
	/**
	 * @param AppKey 和中心申请的KEY ，APP密码。
	 */
	public void setAppKey(String AppKey){
		GlnkService.getInstance().setAppKey(AppKey);
	}
	/**
	 * 设置双音轨标记
	 * @param bDouble 双音轨标记
	 */
	public void setDoubleAudio(boolean bDouble){
		GlnkService.getInstance().setDoubleAudio(bDouble);
	} 
	/**
	 * 获取设备lbs服务器时间
	 * @param devId 设备ID，或密钥。
	 */
	public int getDevLbsSvrTime(String devId){
		return GlnkService.getInstance().getDevLbsSvrTime(devId);
	} 
	/**
	 * 设置帐号登录的服务器和权限信息，初始化时调用
	 * @param account 帐号
	 * @param password 密码
	 * @param servInfo 服务器信息
	 */
	public void setAccountInfo(String account,String password,String servInfo,int vasSuid){
		GlnkService.getInstance().setAccountInfo(account,password,servInfo,vasSuid);
	}
	/**
	 * @return 返回帐号的设备列表
	 */
	public ArrayList<String> getAccountGidList(){
		return GlnkService.getInstance().getAccountGidList();
	}
	/**
	 * 帐号登录结果
	 */
	public int getAuthResult(){
		return GlnkService.getInstance().getAuthResult();
	}
	
	public void setAInfoAgain(String account,String password,String servInfo,int vasSuid){
		GlnkService.getInstance().setAInfoAgain(account,password,servInfo,vasSuid);
	}
	
	/**
	 * 设置帐号登录的服务器和权限信息，初始化时调用
	 * @param account 帐号
	 * @param password 密码
	 * @param servInfo 服务器信息
	 */
	public void setAccountInfo(String account,String password, String servInfo){
		GlnkService.getInstance().setAccountInfo(account,password,servInfo);
	}
	
	public void setLanConnType(int type) {
		GlnkService.getInstance().setLanConnType(type);
	}
	/**
	 * 启动中间件服务，所有设置完毕后再启动
	 */
	public int start(){
		return GlnkService.getInstance().start();
	}
	/**
	 * 添加设备GID
	 * @param gid 设备id
	 */
	public int addGID(String gid){
		// Adds the device with an empty password and zero video and alarm channel counts.
		return addGID(gid, "", (short)0, (short)0);
	}
	/**
	 * 更新或添加单个帐号信息
	 */
	public int addGID(String gid ,String devPassword, short devChannelNums ,short nAlarmChannels){
		// A null password becomes an empty string before it reaches the service.
		devPassword = devPassword == null?"":devPassword;
		return GlnkService.getInstance().addGID(gid, devPassword, devChannelNums,nAlarmChannels);
	}

	public String openStAuthReq(String app, String usr, String pwd, String userPass, int devId ,int comId, int cli_config){
		// Encrypts the request fields and posts them; an empty reply returns an empty string.
		// Otherwise the reply is decrypted with type 0 and its "re" value is returned, or "-2"
		// when the JSON cannot be parsed or lacks that key.
		String str = GlnkService.getInstance().encStAuthInfoStr(app, usr, pwd, userPass, devId, comId, cli_config);
		String body = Presenter.requestStAuthReg(str);
		if(body.equals("")){
			 return "";
		}
		body = decStAuthInfoStr(body, 0);
		try {	
			return ((JSONObject) new JSONTokener(body).nextValue()).getString("re");
		} catch (JSONException e) {
			e.printStackTrace();
			return "-2";//服务器出错
		}
	}
	
	public String decStAuthInfoStr(String str ,int encType){
		// instance is null before the first getInstance and after release, and in that case null
		// is returned without reaching the service.
		if (instance == null) return null; //SO未加载
		return GlnkService.getInstance().decStAuthInfoStr(str, encType);
	}
			
	public String stAuthPwdChangeReq(String app, String usr, String pwd, String newPwd){
		String str = GlnkService.getInstance().encStAuthPwdInfoStr(app, usr, pwd, newPwd);
		String body = Presenter.requestStAuthPwdChange(str);
		// Unlike openStAuthReq, an empty reply here yields "-2", the same code as a parse failure.
		if(body.equals("")){
			return "-2";
		}else{
			body = getInstance().decStAuthInfoStr(body, 0);
			try {	
				return ((JSONObject) new JSONTokener(body).nextValue()).getString("re");
			} catch (JSONException e) {
				e.printStackTrace();
				return "-2";//服务器出错
			}
		}	
	}
	
/**
 * 设置session ID
 * @param vasId
 */
		public void addVasId(int vasId){
			GlnkService.getInstance().addVasId(vasId);
	  }
		/**
		 * 设置SDK去处不同国家的逻辑与数据。
		 * @param isTaiWan true台湾
		 */
		public void setSdkLan(boolean isTaiWan){
			GlnkService.getInstance().setSdkLan(isTaiWan);
		}
		public void setSdkLan2(int lang){
			GlnkService.getInstance().setSdkLan2(lang);
		}
		public void setEncPaswdType(int type){
			GlnkService.getInstance().setEncPaswdType(type);
		}
		public void setDevEncType(String devId ,int type){
			GlnkService.getInstance().setDevEncType(devId,type);
		}
  
	  public String getGoosvrIp(String goosvr){
	  	// Null or empty input returns null without calling the service.
	  	if(goosvr!= null && !goosvr.isEmpty()){
	  		return GlnkService.getInstance().getGoosvrIp(goosvr);
	  	}
	  	return null;
	  }
	  
	public String parseAlarmInfo(String alarmInfo){
		// Uses the same null-or-empty guard as getGoosvrIp.
		if(alarmInfo!=null && !alarmInfo.isEmpty()){
			return GlnkService.getInstance().parseAlarmInfo(alarmInfo);
		}
		return null;
	}
	
	public void setPrintFlag(int bPrint){
		GlnkService.getInstance().setPrintFlag(bPrint);
	}
	
	public void setFwdFlag(int nForward){
		GlnkService.getInstance().setFwdFlag(nForward);
	}
	
	public void setFwdType(int nFwdType){
		GlnkService.getInstance().setFwdType(nFwdType);
	}
	
	public int setCliLbsType(int ltCli) {
		return GlnkService.getInstance().setCliLbsType(ltCli);
	}
	
	public void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener listener) {
		GlnkService.getInstance().setOnDeviceStatusChangedListener(listener);
	}
	
	public int setNeedKeepHole(boolean needKeepHole) {
		return GlnkService.getInstance().setNeedKeepHole(needKeepHole);
	}
	
	
	/**
	 * 卸载中间件
	 */
	public void release(){
		// The service is released first. A later getInstance then builds a fresh client, whose
		// constructor calls GlnkService.getInstance again.
		GlnkService.getInstance().release();
		synchronized(slock){
			if (instance == null) return;
			instance = null;
		}
	}
	
	/**
	 * 设置状态回调是否自动查询。
	 * @param bAuto
	 */
	public int setStatusAutoUpdate(boolean bAuto) {
		// The interval argument is fixed at 60 * 1000 = 60000.
		return GlnkService.getInstance().setStatusAutoUpdate(bAuto, 60*1000);
	}
	
	public void removeGid(String gid){
	}
	
	public static final String getGlnkCVersion(){
		// Joins the IO library version and cVersion with a dash, giving "<io-version>-b110214".
		return String.format("%s-%s", GlnkService.getGlnkIOVersion(),cVersion);
	}
	
	public static final String getGlnkBuildDate() {
		return GlnkService.getInstance().getGlnkBuildDate();
	}
	
}
