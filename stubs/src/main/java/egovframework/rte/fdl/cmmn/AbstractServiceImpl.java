/*
 * Stand-in for the eGovFramework runtime's AbstractServiceImpl (not served by any reachable registry).
 * The service implementations of this project extend it and call none of its members.
 */
package egovframework.rte.fdl.cmmn;

public abstract class AbstractServiceImpl {
}
