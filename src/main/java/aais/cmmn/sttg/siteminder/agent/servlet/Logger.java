package aais.cmmn.sttg.siteminder.agent.servlet;

import org.slf4j.LoggerFactory;

/**
 * Siteminder API 로그 출력 유틸.
 * 설정된 로그 레벨이 DEBUG 일 때만 debug 메시지를 출력한다.
 */
public class Logger {
	private static final org.slf4j.Logger LOG = LoggerFactory.getLogger(Logger.class);
	private static String logLevel = "DEBUG";

	public static void setLogLevel(String level) {
		logLevel = level;
	}

	/**
	 * The level check ignores case, so "debug" also enables output. Any other value, null
	 * included, suppresses every debug message.
	 */
	public static void debug(String message) {
		if ("DEBUG".equalsIgnoreCase(logLevel)) {
			LOG.debug(message);
		}
	}
}
