/*
 * Wraps the SiteMinder Java Agent API for servlet code. A static initializer loads a resource
 * bundle and reads the policy-server connection settings, and the constructor builds one shared
 * AgentAPI connection from them. doAuthentication checks whether the requested URI is protected,
 * logs the user in and returns a new SSO token. doAuthorized decodes a token read by getSMSESSION,
 * rebuilds the session, checks idle time, can rewrite the cookie through setSMSESSION, then
 * authorizes the request. The two response helpers turn the returned attributes into a map stored
 * on the request. An instance must be constructed before any request method runs, because they all
 * use the static agentapi.
 */
package aais.cmmn.sttg.siteminder.agent.servlet;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import netegrity.siteminder.javaagent.AgentAPI;
import netegrity.siteminder.javaagent.Attribute;
import netegrity.siteminder.javaagent.AttributeList;
import netegrity.siteminder.javaagent.InitDef;
import netegrity.siteminder.javaagent.ManagementContextDef;
import netegrity.siteminder.javaagent.RealmDef;
import netegrity.siteminder.javaagent.ResourceContextDef;
import netegrity.siteminder.javaagent.ServerDef;
import netegrity.siteminder.javaagent.SessionDef;
import netegrity.siteminder.javaagent.TokenDescriptor;
import netegrity.siteminder.javaagent.UserCredentials;

/**
  * <pre>
  *
  * ClassName		: SiteminderAgentAPI2
  * Description		: Siteminder API프로그램을 위한 인터페이스 모듈.
  *
  * </pre>
  */
public class SiteminderAgentAPI2 {

	/**
	 * Holds both the connection settings and the log message texts; nearly every log line here
	 * calls bundle.getString, so all methods depend on this being loaded by the static block.
	 */
	private static ResourceBundle bundle = null;
	/**
	 * Base name looked up on the classpath when SMAPIPRO_PATH does not point to an existing file.
	 */
	private static final String BUNDLE_NAME = "smjsdksample"; 
	/**
	 * Cookie name used by getSMSESSION and setSMSESSION; inside doAuthorized and doLogoff a
	 * parameter with the same name hides this constant.
	 */
	private static final String SMSESSION = "SMSESSION";
	/**
	 * Request attribute key under which the two response helpers store their parsed map.
	 */
	private static final String SM_PERSONALIZATION = "SM_PERSONALIZATION";
	/**
	 * Filled from the comma-separated PS_IP value; entry 0 becomes the first server of the InitDef
	 * and each later entry is added as another ServerDef.
	 */
	private static String[] serverIpAddress;
	/**
	 * These pool, timeout and port values are copied unchanged into every ServerDef, so all
	 * configured servers share them.
	 */
	private static int connectionMin;
	private static int connectionMax;
	private static int connectionStep;
	private static int timeout;
	private static int authenticationPort;
	private static int authorizationPort;
	private static int accountingPort;
	/**
	 * Passed to isProtected and logout, and its bytes are put into each new SSO token as attribute
	 * 208.
	 */
	private static String agentIP;
	private static String agentName;
	private static String agentSecret;
	/**
	 * Only the exact value "Y" turns on token refresh in doAuthorized; any other value, or null,
	 * leaves it off.
	 */
	private static String tokenUpdateYN;
	/**
	 * One connection shared by all instances; it stays null when initAgent fails, so the next
	 * constructor tries to connect again.
	 */
	private static AgentAPI agentapi = null;
	
	/**
	 * initdef and serverdef are set by initAgent; sessionDef, realmdef and ssoAttrs are
	 * overwritten by each doAuthentication call and keep the values of the most recent call on
	 * this instance.
	 */
	private InitDef initdef = null;
	private ServerDef serverdef = null;
	private SessionDef sessionDef = null;
	private RealmDef realmdef = null;
	private ResourceContextDef resctxdef = null;
	private AttributeList attrList = null;
	private AttributeList ssoAttrs = null;

	/**
	 * Runs once when the class loads: picks the bundle source, applies its LOG_LEVEL, then parses
	 * the connection settings into the static fields.
	 */
	static
	{
		try
		{
			// Forces debug output so the bundle-loading messages below are logged before LOG_LEVEL
			// from the bundle takes over at the end of this try block.
			Logger.setLogLevel("DEBUG"); //디버그 레벨 출력하기

			ClassLoader loader = null;	
			File file = null;
			String bundle_name = "";

			// Optional path to a properties file outside the classpath.
			String file_path = System.getenv("SMAPIPRO_PATH");
			Logger.debug("Siteminder API Resource bundle file path:" + file_path);

			try {
				if(file_path != null && !"".equals(file_path)) {
					file = new File(file_path);
				}
			} catch(Exception e) {
				Logger.debug("Failed to load file:" + file_path);
			}

			// isFile is false for a missing path or a directory, so either case falls back to the
			// classpath bundle.
			if(file != null && file.isFile()) {	//환경변수로 지정된 번들 파일 사용
				Logger.debug("Success loaded Resource bundle file" + file_path);
				Logger.debug("file.toURI().toURL():" + file.getParentFile().toURL());
				// The class loader is rooted at the file's parent directory so ResourceBundle can
				// find the file by its base name.
				URL[] urls = {file.getParentFile().toURL()};
				String bundle_file_name = file.getName();
				Logger.debug("bundle_file_name:" + file.getName());
				
				if(bundle_file_name != null && !"".equals(bundle_file_name)) {
					// The base name is the text before the first dot: a file named
					// sm.api.properties gives "sm".
					String[] temp = bundle_file_name.split("\\.");
					bundle_name = temp[0];
					
					Logger.debug("temp:" + temp.length);
					Logger.debug("bundle_name:" + bundle_name);
				}
				
				Logger.debug("file toURI():" + file.toURI().toString());
				Logger.debug("file name:" + file.getName());
				Logger.debug("bundle_name:" + bundle_name);
				
				loader = new URLClassLoader(urls);		
				// Because the default locale is passed, a locale-suffixed file in the same
				// directory can be chosen over the plain one.
				bundle = ResourceBundle.getBundle(bundle_name, Locale.getDefault(), loader);
				Logger.debug("bundle loaded:" + bundle_name);
			} else { //클래스패스의 기본 번들 사용
				bundle = ResourceBundle.getBundle(BUNDLE_NAME);
				Logger.debug("bundle loaded:" + BUNDLE_NAME);
			}

			// Replaces the forced DEBUG level with the level configured in the bundle.
			Logger.setLogLevel(bundle.getString("LOG_LEVEL")); //Siteminder LogLevel 설정
		}
		catch (Exception mre)
		{
			// Any loading failure is only logged; the settings reads below still run afterwards.
			Logger.debug("Failed to load the resource bundle " + BUNDLE_NAME);
		}
		
		// Split on commas without trimming: "hostA,hostB" gives two entries, while "hostA, hostB"
		// keeps the leading space in the second.
		serverIpAddress = bundle.getString("PS_IP").split(",");
		// A non-numeric value throws NumberFormatException here; since this is outside the try
		// block, the exception leaves the static initializer and the class fails to initialize.
		connectionMin = new Integer(bundle.getString("PS_CONMIN")).intValue();
		connectionMax = new Integer(bundle.getString("PS_CONMAX")).intValue();
		connectionStep = new Integer(bundle.getString("PS_CONSTEP")).intValue();
		timeout = new Integer(bundle.getString("PS_TIMEOUT")).intValue();
		authenticationPort=new Integer(bundle.getString("PS_AUPORT")).intValue();
		authorizationPort=new Integer(bundle.getString("PS_AZPORT")).intValue();
		accountingPort=new Integer(bundle.getString("PS_ACPORT")).intValue();

		agentIP = bundle.getString("AGENT_IP");
		agentName = bundle.getString("AGENT_NAME");
		agentSecret = bundle.getString("AGENT_SECRET");
		tokenUpdateYN = bundle.getString("TOKEN_UPDATE_YN");

		// Starts with no connection so that the first constructor call runs initAgent.
		agentapi = null;
	}
	
	public SiteminderAgentAPI2(){
		// Locking on the class lets only one thread build the shared connection; later instances
		// find it non-null and reuse it.
		synchronized(SiteminderAgentAPI2.class) {
			if(agentapi == null){
				agentapi = initAgent();
			}
		}
	}//SiteminderAgentAPI2() 

	/**
	 * 3. (업무개요 : 서버 초기화)
	 * <b>- init(), doManagement()</b>
	 * @param N/A
	 * @return AgentAPI agentapi
	 */
	//Server와의 연결
	private AgentAPI initAgent()
	{
		// Tears down any earlier agent, builds an InitDef from the configured servers, calls init,
		// and on success runs two doManagement queries whose results are only logged. It assigns
		// the static agentapi itself and also returns it, or null on failure, and the constructor
		// stores that return value.
		int retcode = 0;
		boolean result = false;

		// Called from the constructor while agentapi is still null, so it does nothing on that
		// path.
		UnInitAgent();	//서버초기화

		agentapi = new AgentAPI();

	    //Create ServerDef objects & configure them with policy connections data
		//1. 서버 설정..
		//1_1. ip/포트/연결 개수/timeout 설정
		serverdef = new ServerDef();
		serverdef.serverIpAddress=serverIpAddress[0];
		serverdef.connectionMin=connectionMin;
		serverdef.connectionMax=connectionMax;
		serverdef.connectionStep=connectionStep;
		serverdef.timeout=timeout;
		serverdef.authenticationPort=authenticationPort;
		serverdef.authorizationPort=authorizationPort;
		serverdef.accountingPort=accountingPort;

		//1_2. 예외 케이스 처리
		if(serverIpAddress.length < 1)	{
			initdef = new InitDef(agentName, agentSecret, false, serverdef);
		}
		else {
			initdef = new InitDef(agentName, agentSecret, true, serverdef);
		}

		//1_3. ip/포트/연결 개수/timeout 설정(환경설정 파일에서 Multi Siteminder Server를 읽어와서 처리)
		for(int i = 1; i < serverIpAddress.length; i++) {
			serverdef = new ServerDef();
			serverdef.serverIpAddress=serverIpAddress[i];
			serverdef.connectionMin=connectionMin;
			serverdef.connectionMax=connectionMax;
			serverdef.connectionStep=connectionStep;
			serverdef.timeout=timeout;
			serverdef.authenticationPort=authenticationPort;
			serverdef.authorizationPort=authorizationPort;
			serverdef.accountingPort=accountingPort;

			//Add ServerDef objects to InitDef
			initdef.addServerDef(serverdef);
		}

		//2. AgentAPI init
		retcode = agentapi.init(initdef);
		Logger.debug("retcode:" + retcode);
	    // serverdef now refers to the last ServerDef built, so with several servers this logs the
	    // last address, not the first.
	    Logger.debug(bundle.getString("AGENTAPI_PS_IP") + serverdef.serverIpAddress);
	    Logger.debug(bundle.getString("AGENTAPI_AGENT_IP") + agentIP);
	    Logger.debug(bundle.getString("AGENTAPI_AGENT_NAME") + agentName);
	    Logger.debug(bundle.getString("AGENTAPI_AGENT_SECRET") + "****");

	    // On failure the agent is uninitialized, which sets the static field to null, and result
	    // stays false, so the method returns null.
	    if (retcode != AgentAPI.SUCCESS)
		{
			Logger.debug("Failed trying to connect to the Policy Server.retcode:"+retcode);
			result = false;
	    	// clean up and return
			UnInitAgent();
		}
		else {
			Logger.debug("SUCCESS CONNECTED.");
			result = true;
			
			//에이전트 정보 및 서버 명령 정보 가져오기
			int retcode_manage = 0;
			// The two doManagement calls use the literal arguments as written; their return codes
			// are only logged and do not change the result.
			ManagementContextDef mgtCtxDef = new ManagementContextDef(3, "Product=sdk,Platform=WinNT/Solaris,Version=4,Update=0,Label=160");
			AttributeList attrList = new AttributeList();			
			retcode_manage = agentapi.doManagement(mgtCtxDef, attrList);
			Logger.debug(bundle.getString("AGENTAPI_AGENT_INFO")
						+ retcode_manage + getRetCodeString(retcode_manage));
			displayAttributes(attrList);

			mgtCtxDef = new ManagementContextDef(1, "");
			// Cleared so that the second query's output is not mixed with the first query's
			// attributes.
			attrList.removeAllAttributes();
			retcode_manage = agentapi.doManagement(mgtCtxDef, attrList);
			displayAttributes(attrList);
			Logger.debug(bundle.getString("AGENTAPI_AGENT_CMDS")
					+ retcode_manage + getRetCodeString(retcode_manage));
		}
		
		Logger.debug("init result : " + result);
		return result==true?agentapi:null;
	}//initAgent() 

	/**
	 * 3. (업무개요 : 서버 초기화 해제)
	 * <b>- unInit()</b>
	 * @param N/A
	 * @return N/A
	 */
	private void UnInitAgent() {
		// The null check makes repeated calls harmless; clearing the field lets the next
		// constructor reconnect.
		if (null != agentapi) {
			Logger.debug("Uninit agentAPI Object. ");
			agentapi.unInit();
			agentapi = null;
		}
	}//UnInitAgent() 
	
	/**
	 * 3. (업무개요 : 로그인 후 SSO Token 생성)
	 * <b>- isProtected(), login(), createSSOToken()</b>
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @param String USER_ID
	 * @param String USER_PW
	 * @return SSO Token 또는 오류 코드 문자열
	 */
	public String doAuthentication (HttpServletRequest request,
									HttpServletResponse response,
									String USER_ID,
									String USER_PW
									)
	{
		// Returns either the new SSO token or one of NOT_PROTECTAREA, ERROR_ISPROTECTED,
		// ERROR_LOGIN, ERROR_SSOTOKEN or ERROR_DOAUTHENTICATION, so callers must compare against
		// these literals to tell a token from a failure.
		int retcode = 0;
		boolean proceed = false;		
		String result = "";
		StringBuffer ssoToken = new StringBuffer();
		try {
		    Logger.debug("USER_ID : " + USER_ID);
		    Logger.debug("USER_PW : ****");

		    String method = request.getMethod();//Get비지니스 메소드
			String uri = request.getRequestURI();//리소스명
			String userIP = request.getRemoteAddr();
	    	Logger.debug("method:"+method);
	    	Logger.debug("uri:"+uri);
	    	
	    	// Resource Context 설정
	    	ResourceContextDef resctxdef = new ResourceContextDef("","", uri, method);//agentName, host, resource, action
	    	realmdef=new RealmDef();

	    	// isProtected fills realmdef, which login then needs, so this call must come before
	    	// login.
	    	retcode = agentapi.isProtected(agentIP, resctxdef, realmdef);
			Logger.debug(bundle.getString("AGENTAPI_ISPROT_RET")
					+ retcode + ",AgentAPI.YES:" + AgentAPI.YES);

			 switch (retcode)
			 {
			 case AgentAPI.YES:// complete the Agent API setup to create or verify a session
				 	proceed=true;
				 	Logger.debug(bundle.getString("AGENTAPI_ISPROT_YES"));
					break;
			  case AgentAPI.NO:// Resource is not protected
				  	Logger.debug(bundle.getString("AGENTAPI_ISPROT_NO"));
				  	proceed=false;
				  	result = "NOT_PROTECTAREA";
					break;
			  // Any code other than YES or NO leaves proceed false and reports ERROR_ISPROTECTED.
			  default:// 오류 또는 timeout
					result = "ERROR_ISPROTECTED";
					break;
			 }
			 
		     Logger.debug(bundle.getString("AGENTAPI_REALM_NAME") + realmdef.name); 
		     Logger.debug(bundle.getString("AGENTAPI_REALM_OID") + realmdef.oid); 
		     
		     //인증 진행
			 if(proceed)	{
				//Create a session definition
				sessionDef = new SessionDef();

				//Create an attribute list to pass to the login method
				AttributeList attrList=new AttributeList();

				//Create the user credentials object
				UserCredentials usercreds = new UserCredentials(USER_ID, USER_PW);
					
				//Call the login method and check return code
				retcode = agentapi.login(userIP, resctxdef, realmdef, usercreds, sessionDef, attrList);
				Logger.debug("login retcode:"+retcode+",AgentAPI.YES:"+AgentAPI.YES);

			    if (retcode != AgentAPI.YES)
				 {
			    	Logger.debug("fail!");
					proceed=false;
					result = "ERROR_LOGIN";
				 }
			    else {
			    	Logger.debug("Authenticated!");
					displayAttributes(attrList);  //추출된 추가 속성들 로깅
					proceed=true;
				}

			    if (proceed) {
			    	//Create the response attribute list and add to it the attribute list output from the login
			    	Enumeration attrListEnum=attrList.attributes();
			    	// Starts as a one-byte zero array so that attribute 218 is always added; when
			    	// several attributes have id 218, the last one wins.
			    	byte[] bDNval=new byte[1];
			    	while (attrListEnum.hasMoreElements()){
			    		Attribute attr= (Attribute) attrListEnum.nextElement();
			    		if (attr.id==218){
			    			bDNval=attr.value;
			    		}
			    	}

			    	ssoAttrs=new AttributeList();

			    	// getBytes uses the platform default charset, so non-ASCII IDs are encoded
			    	// with whatever that charset is.
			    	byte[] bUNval = USER_ID.getBytes();
			    	// The token carries three attributes: the user ID as given (210), the 218
			    	// value copied from the login response, and the agent IP (208).
			    	ssoAttrs.addAttribute(210, 0, 0, "", bUNval);
			    	ssoAttrs.addAttribute(218, 0, 0, "", bDNval);

			    	//Add the IP address attribute
			    	byte[] bIPval = agentIP.getBytes();
			    	ssoAttrs.addAttribute(208, 0, 0, "", bIPval);

			    	//Create the SSO Token
					retcode = agentapi.createSSOToken(sessionDef, ssoAttrs, ssoToken);
					
	 				Logger.debug("createSSOToken retcode:" + retcode + ",AgentAPI.SUCCESS:" + AgentAPI.SUCCESS);
			        Logger.debug(bundle.getString("AGENTAPI_SESSION_TOKEN")
			        		+ "****");
			        
				    if (retcode == AgentAPI.SUCCESS){
				    	result = ssoToken.toString();
				    	Logger.debug("createSSOToken!");
				    } else {
				    	Logger.debug("createSSOToken fail!");
						result = "ERROR_SSOTOKEN";
				    }

			    }
			}
		}catch (Exception e){
			// Any runtime exception, such as a null request or a null USER_ID, ends up as
			// ERROR_DOAUTHENTICATION.
			Logger.debug("doAuthentication fail!");
			result = "ERROR_DOAUTHENTICATION";
		}
		
		return result;
	}//doAuthentication() 


	/**
	 * 3. (업무개요 : SSO인증)
	 * <b>- decodeSSOToken(),isProtected(),authorize()</b>
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @param String SMSESSION
	 * @return AttributeList
	 */
	public AttributeList doAuthorized (	HttpServletRequest request, 
										HttpServletResponse response,
										String SMSESSION)
	{
		// Returns the authorize response attributes. An invalid token or an exception gives an
		// empty list, and a denial carries a reason under attribute 158, so callers cannot tell a
		// bad token from an exception.
		int retcode = 0;
		boolean proceed = false;		
		AttributeList attrList_auth = new AttributeList();

		try {

			SessionDef sessionDef = new SessionDef();
			AttributeList ssoRespAttrs = new AttributeList();
			// The arguments 0 and false are passed to TokenDescriptor as written.
			TokenDescriptor tokendesc = new TokenDescriptor(0, false);

			boolean updateToken = false;
			if((tokenUpdateYN != null && "Y".equals(tokenUpdateYN))) {
				updateToken = true;
			}

		    StringBuffer updatedSSOToken=new StringBuffer();

			
			Logger.debug("doAuthorized() SMSESSION : ****");
			//decode the SSO token
			retcode = agentapi.decodeSSOToken(SMSESSION, tokendesc, ssoRespAttrs, updateToken, updatedSSOToken);
			Logger.debug("doAuthorized() retcode : " + retcode + ",AgentAPI.SUCCESS:" + AgentAPI.SUCCESS);
			
			//if SSOToken 유효성 점검!!
		    if (retcode == AgentAPI.SUCCESS)
		    {
				Logger.debug("doAuthorized() updatedSSOToken.toString() : ****");

				displayAttributes(ssoRespAttrs);  //속성 정보 로깅

				 //Reset the session definitions
			    if (retcode == AgentAPI.SUCCESS)	{
			    	// Rebuilds the session from the token: 205 gives id, 209 gives spec, 225 gives
			    	// idleTimeout, 154 gives start time and 155 gives last time. A non-numeric
			    	// value makes parseInt throw, and the outer catch then returns an empty list.
			    	Enumeration enumeration=ssoRespAttrs.attributes();

			    	while (enumeration.hasMoreElements()){
			    		Attribute attr =(Attribute) enumeration.nextElement();
						if(attr.id == 205) {
							sessionDef.id=new String(attr.value).trim();
							Logger.debug("doAuthorized() sessionDef.id : " + sessionDef.id);
						}
						if(attr.id == 209) {
							sessionDef.spec=new String(attr.value).trim();
							Logger.debug("doAuthorized() sessionDef.spec : " + sessionDef.spec);
						}
						if(attr.id == 225) {
							sessionDef.idleTimeout=Integer.parseInt(new String(attr.value).trim());
							Logger.debug("doAuthorized() sessionDef.idleTimeout : " + sessionDef.idleTimeout);
						}
						if(attr.id == 154) {
							sessionDef.sessionStartTime=Integer.parseInt(new String(attr.value).trim());
							Logger.debug("doAuthorized() sessionDef.sessionStartTime : " + sessionDef.sessionStartTime);
						}
						if(attr.id == 155) {
							sessionDef.sessionLastTime=Integer.parseInt(new String(attr.value).trim());
							Logger.debug("doAuthorized() sessionDef.sessionLastTime: " + sessionDef.sessionLastTime);
						}
			    	}
				}

		 		// All values are in seconds. With last time 1000 and idle timeout 600, a current
		 		// time of 1601 expires the session, while 1600 does not, because the test is
		 		// strictly greater.
		 		Date toDay 				= new Date();
		 		long nNow 				= toDay.getTime()/1000L;//현재시간 계산//time in seconds
		 		long sessionLastTime 	= sessionDef.sessionLastTime; //마지막 활동 시간
		 		long idleTimeout 		= sessionDef.idleTimeout; //제한 시간
		 		boolean sessionTimeOut 	= false; //세션 만료 여부

		 		Logger.debug("doAuthorized() Now_Time : " + nNow);

		 		if(nNow > (sessionLastTime + idleTimeout))
		 		{
		 			sessionTimeOut = true;
		 		}

		 		Logger.debug("doAuthorized() idle session TimeOut : " + sessionTimeOut);

		 		if(sessionTimeOut)
				{
					// The list is replaced by a single 158 message and retcode is set to NO; the
					// denial block below skips its second reason because sessionTimeOut is true.
					attrList_auth=new AttributeList();
					retcode = AgentAPI.NO;
					String msg = "Session has expired";
					attrList_auth.addAttribute(158,0,0, "", msg.getBytes());
				}
				else
				{
					Logger.debug("doAuthorized() updateToken : " + updateToken);

					// The cookie is refreshed before authorize runs, so it is rewritten even when
					// authorization is then denied.
					if(updateToken) {
						SMSESSION = updatedSSOToken.toString();
						Logger.debug("doAuthorized() updatedSSOToken SMSESSION : ****");

						setSMSESSION(request, response, SMSESSION);
					}

					String method=request.getMethod();//get비지니스 메소드
					String resource=request.getRequestURI();
					Logger.debug("doAuthorized() method : " + method);
					Logger.debug("doAuthorized() resource : " + resource);

					// Create resource context
					ResourceContextDef resctxdef = new ResourceContextDef("", "", resource, method);//String agentName, String host, String resource, String action
					RealmDef realmdef=new RealmDef();

					//2. Resoorce Check
					retcode = agentapi.isProtected(agentIP, resctxdef, realmdef);
					Logger.debug(bundle.getString("AGENTAPI_ISPROT_RET") + retcode + ",AgentAPI.YES:" + AgentAPI.YES);

					//3. CALL authorize()
					//Set the transaction ID that you wish to use
					String transID="TranCode1";
					Logger.debug("client IP:"+request.getRemoteAddr());

					//authorize 호출, 응답 속성은 attrList_auth에 담김
					retcode=agentapi.authorize("",transID,resctxdef,realmdef,sessionDef,attrList_auth);
				}

			   Logger.debug("authorize:"+retcode+",AgentAPI.YES:"+AgentAPI.YES);
			   Logger.debug("authorize response attrList_auth:");//추출된 추가 속성들 로깅
			   displayAttributes(attrList_auth);//추출된 추가 속성들 로깅
			   
				// On denial a generic reason is added, unless the timeout branch already supplied
				// "Session has expired".
				if(retcode != AgentAPI.YES)
				{
					if(attrList_auth == null) {
						attrList_auth = new AttributeList();
					}
					if(!sessionTimeOut) {	//인가 거부 사유
						attrList_auth.addAttribute(158,0,0, "", "Authorization denied".getBytes());
					}
				}
		    }
		    else
		    {
		    	// The token did not decode, so an empty list is returned.
		    	attrList_auth = new AttributeList();
		    }

		}catch (Exception ex){
			Logger.debug("doAuthorized occur exception");
			attrList_auth = new AttributeList();			
		}

	    return attrList_auth;
	}


	/**
	 * 3. (업무개요 : 로그오프 여부 확인)
	 * <b>- isProtected(),authorize()</b>
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @param String SMSESSION
	 * @return 인가되지 않으면 true
	 */
	public boolean doLogoff(HttpServletRequest request, 
							HttpServletResponse response, 
							String SMSESSION)
	{
		// Sends a fresh, empty SessionDef to authorize and returns true when that is not granted,
		// meaning the resource is not reachable without a session. On an exception it returns
		// false.
		boolean result = false;
		int retcode = 0;
		
		AttributeList attrList_auth = new AttributeList();
		
		try {
			// Left unpopulated on purpose, so authorize judges the resource with no session at
			// all.
			SessionDef sessionDef = new SessionDef();

			String   method			= request.getMethod();//get Method
			String 	resource		= request.getRequestURI();

			Logger.debug("SiteminderAgentAPI.isAuthorized() method : " + method);
			Logger.debug("SiteminderAgentAPI.isAuthorized() resource : " + resource);

			//Create resource context
			ResourceContextDef resctxdef = new ResourceContextDef("",	"", resource, method);
			RealmDef realmdef=new RealmDef();    	

			//2. Resoorce Check
	    	retcode = agentapi.isProtected(agentIP, resctxdef, realmdef);
			Logger.debug(bundle.getString("AGENTAPI_ISPROT_RET") + retcode);

			//3. CALL authorize()
			//Set the transaction ID that you wish to use
			String transID="TranCode1";

			//빈 세션으로 authorize 호출
			retcode=agentapi.authorize("",transID,resctxdef,realmdef,sessionDef,attrList_auth);

			displayAttributes(attrList_auth);
			
			if(retcode == AgentAPI.YES)
			{
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			Logger.debug("doLogoff occur exception");
		}
		
		return result;
	}//doLogoff() 

	
	// --- JUST CLEANUP
	public void cleanup (AgentAPI agentapi, SessionDef sdef)
	{
		// Works on the agent passed in, not the static field. It logs out only when sdef is
		// non-null and always calls unInit, but the static agentapi is not cleared, so later
		// instances will not reinitialize it.
		int retcode;

		Logger.debug(bundle.getString("AGENTAPI_CLEANUP"));

		//Logout call
		if( sdef != null )
		{
			retcode = agentapi.logout(agentIP, sdef);
			Logger.debug(bundle.getString("AGENTAPI_LOGOUT") + retcode + getRetCodeString(retcode));
		}

		// SiteMinder AgentAPI Uninit
		retcode = agentapi.unInit();
		Logger.debug(bundle.getString("AGENTAPI_UNINIT") + retcode + getRetCodeString(retcode));
		Logger.debug(bundle.getString("SAMPLE_FOOTER"));
	}

	private void displayAttributes(AttributeList attributeList)
	{
		// Logs each attribute's id and value decoded as a string, prints the AGENTAPI_NONE text
		// for an empty list, and logs a tab-only line between entries.
		boolean isFirstElem=true;
		Enumeration enumer = attributeList.attributes();

		if (enumer.hasMoreElements() == false)
			Logger.debug(bundle.getString("AGENTAPI_NONE"));

		while (enumer.hasMoreElements())
		{
			Attribute attr = (Attribute) enumer.nextElement();
			if(!isFirstElem)	Logger.debug("\t\t\t\t\t");
			Logger.debug(attr.id+"\t"+new String(attr.value));
			isFirstElem=false;
		}
	}


	/**
	 * 3. (업무개요 : Cookie에서 SSO조회 )
	 * <b>- </b>
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @return SMSESSION 쿠키 값
	 */
	public String getSMSESSION(HttpServletRequest request, HttpServletResponse response) {
		// The first cookie named SMSESSION wins; the result is null when there are no cookies, no
		// match, or an exception.
		String ssoToken = null;
		Cookie[] cookies = null;
		
		try {
			cookies = request.getCookies();

			if(cookies != null) {
				for(int i = 0; i < cookies.length; i++) {
					if(SMSESSION.equals(cookies[i].getName())) {
						ssoToken = cookies[i].getValue();
						break;
					}
				}//for
			}//if
		} catch(Exception e) {
			Logger.debug("getSMSESSION occur exception");
		}

		Logger.debug("SiteminderAgentAPI.getSMSESSION() ssoToken : ****");
		
		return ssoToken;
	}

	public void setSMSESSION(HttpServletRequest request, HttpServletResponse response, String SSOToken) {

		try {
			String sAutoCookie = null;
			// The cookie domain is the last two labels of the server name when it has more than
			// two: "a.b.c" gives "b.c". A two-label name, a name with no dot, or a null name keeps
			// the fixed default domain.
			String hostString = request.getServerName();
			StringBuffer sbDomainCheck = new StringBuffer();
			sbDomainCheck.append("corp.example");
			
			Logger.debug("hostString:"+hostString);
			
			String[] fullDomain = null;

			//호스트명의 마지막 두 부분을 쿠키 도메인으로 사용
			if(hostString != null && !"".equals(hostString) && hostString.contains(".")) {
				fullDomain = hostString.split("\\.");
				
				if(fullDomain != null && fullDomain.length > 2) {
					sbDomainCheck = new StringBuffer();
					sbDomainCheck.append(fullDomain[fullDomain.length - 2]);
					sbDomainCheck.append(".");
					sbDomainCheck.append(fullDomain[fullDomain.length - 1]);
				}
			}

			sAutoCookie = sbDomainCheck.toString();

			Logger.debug("SiteminderAgentAPI.setSMSESSION() SMSESSION : ****");
			Logger.debug("SiteminderAgentAPI.setSMSESSION() sAutoCookie : " + sAutoCookie);

			// The path "/" makes the browser send the cookie with requests to every path on that
			// domain.
			Cookie cookie = new Cookie(SMSESSION, SSOToken);
			cookie.setDomain(sAutoCookie);
			cookie.setPath("/");
			response.addCookie(cookie);
		} catch(Exception e) {
			Logger.debug("setSMSESSION occur exception");
		}

		return;
	}

	/**
	 * 3. (업무개요 : doAuthorized 이후 Response 정보 Set )
	 * <b>- </b>
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @param AttributeList attrList_auth
	 */
	public void setReponseInformation(HttpServletRequest request, HttpServletResponse response, AttributeList attrList_auth)
	{
		try {
			// Each attribute value is split at its first '=': "k=v=w" stores key "k" with value
			// "v=w". A value with no '=' is stored under REASON, and a repeated key keeps only its
			// last value. A null list throws, which is caught, so no request attribute is set.
			Enumeration	enumeration = attrList_auth.attributes();

			String strResponse = null;
			String[] arrayResponse = null;

			HashMap<String, String> smPersonalization = new HashMap<String, String>();
			
			while (enumeration.hasMoreElements())
			{
				Attribute attr =(Attribute) enumeration.nextElement();
				strResponse = new String(attr.value);

				if(strResponse != null)
				{
					arrayResponse = strResponse.split("=", 2);

					if(arrayResponse.length > 1)
					{
						smPersonalization.put(arrayResponse[0], arrayResponse[1]);
					}
					else
					{
						smPersonalization.put("REASON", arrayResponse[0]);
					}
				}
			}

			request.setAttribute(SM_PERSONALIZATION, smPersonalization);
		} catch(Exception e) {
			Logger.debug("setReponseInformation occur exception");
		}

		return;
	}


	/**
	 * 3. (업무개요 : doAuthorized 이후 Response 정보 Set )
	 * <b>- </b>
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @param AttributeList attrList_auth
	 * @return HashMap
	 */
	public HashMap getReponseInfoToHash(HttpServletRequest request, 
										HttpServletResponse response, 
										AttributeList attrList_auth)
	{
	
		// Same parsing as setReponseInformation, but it also returns the map. If attrList_auth is
		// null the exception happens before the map exists, so the method returns null.
		HashMap<String, String> smPersonalization = null;

		try {
			Enumeration	enumeration = attrList_auth.attributes();

			String strResponse = null;
			String[] arrayResponse = null;

			smPersonalization = new HashMap<String, String>();
			
			while (enumeration.hasMoreElements())
			{
				Attribute attr =(Attribute) enumeration.nextElement();
				strResponse = new String(attr.value);

				if(strResponse != null)
				{
					arrayResponse = strResponse.split("=", 2);

					if(arrayResponse.length > 1)
					{
						smPersonalization.put(arrayResponse[0], arrayResponse[1]);
					}
					else
					{
						smPersonalization.put("REASON", arrayResponse[0]);
					}
				}
			}

			request.setAttribute(SM_PERSONALIZATION, smPersonalization);
		} catch(Exception e) {
			Logger.debug("getReponseInfoToHash occur exception");
		}

		return smPersonalization;
	}


	private String getRetCodeString(int retcode)
	{
		// Maps known codes to bundle text with a leading space so the text can be appended right
		// after the number in log lines. -2 and -3 have their own bundle keys, and any other code
		// yields "".
		if (retcode==AgentAPI.YES)
			return " " + bundle.getString("AGENTAPI_YES");
		else if (retcode==AgentAPI.NO)
			return " " + bundle.getString("AGENTAPI_NO");
		else if (retcode==AgentAPI.SUCCESS)
			return " " + bundle.getString("AGENTAPI_SUCCESS");
		else if (retcode==AgentAPI.FAILURE)
			return " " + bundle.getString("AGENTAPI_FAILURE");
		else if (retcode==AgentAPI.CHALLENGE)
			return " " + bundle.getString("AGENTAPI_CHALLENGE");
		else if (retcode==-2)
			return " " + bundle.getString("AGENTAPI_TIMEOUT");
		else if (retcode==-3)
			return " " + bundle.getString("AGENTAPI_NOCONNECTION");

		return "";
	}

}//end SiteminderAgentAPI2
