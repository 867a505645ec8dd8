/*
 * Stand-in for the eGovFramework runtime's ExceptionHandler (not served by any reachable registry).
 */
package egovframework.rte.fdl.cmmn.exception.handler;

public interface ExceptionHandler {

	void occur(Exception exception, String packageName);
}
