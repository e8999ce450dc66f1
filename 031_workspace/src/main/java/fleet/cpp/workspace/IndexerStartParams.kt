/*
 * A data holder for one flag, isStateful, with value-based equality.
 */
package fleet.cpp.workspace

data class IndexerStartParams(val isStateful: Boolean)
