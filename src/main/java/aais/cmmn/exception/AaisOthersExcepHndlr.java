/*
 * ExceptionHandler that, when invoked, only writes one fixed debug line; it ignores both the
 * exception and the package name it is given.
 */
package aais.cmmn.exception;

import egovframework.rte.fdl.cmmn.exception.handler.ExceptionHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AaisOthersExcepHndlr implements ExceptionHandler {
    protected Log log = LogFactory.getLog(this.getClass());

    @Override
    public void occur(Exception ex, String packageName) {
        log.debug(" EgovServiceExceptionHandler run...............");

    }

}
