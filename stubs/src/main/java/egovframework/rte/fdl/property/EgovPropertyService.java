/*
 * Stand-in for the eGovFramework runtime's EgovPropertyService (not served by any reachable registry).
 */
package egovframework.rte.fdl.property;

public interface EgovPropertyService {

	String getString(String name);
}
