/*
 * Logs an exception at error level with the given object's toString, or a fixed note when the
 * object is null.
 */
package aais.cmmn.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

/**
 * 오류 처리 유틸.
 */
@Repository("ErrLogger")
public class ErrLogger {
	private final Logger LOG = LoggerFactory.getLogger(getClass());

	public void errorLogger(Exception e, Object o) {
		LOG.error("{}\n ", (o != null ? o.toString() : "object param is NULL") , e);
	}
}
