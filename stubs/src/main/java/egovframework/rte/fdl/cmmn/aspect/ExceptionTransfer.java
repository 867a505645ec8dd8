/*
 * Stand-in for the eGovFramework runtime's ExceptionTransfer (not served by any reachable registry):
 * the after-throwing advice that hands a service method's exception to the registered handlers.
 */
package egovframework.rte.fdl.cmmn.aspect;

import org.aspectj.lang.JoinPoint;

import egovframework.rte.fdl.cmmn.exception.handler.ExceptionHandler;

public class ExceptionTransfer {

	private ExceptionHandler[] exceptionHandlers = new ExceptionHandler[0];

	public void setExceptionHandlers(ExceptionHandler[] exceptionHandlers) {
		this.exceptionHandlers = exceptionHandlers;
	}

	public void transfer(JoinPoint thisJoinPoint, Exception exception) {
		String packageName = thisJoinPoint.getSignature().getDeclaringType().getPackage().getName();
		for (ExceptionHandler handler : exceptionHandlers) {
			handler.occur(exception, packageName);
		}
	}
}
