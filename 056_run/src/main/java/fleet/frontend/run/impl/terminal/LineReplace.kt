/*
 * Pairs a Long range before a change with the matching range after it.
 */
package fleet.frontend.run.impl.terminal

internal data class LineReplace(val beforeFrom: Long, val beforeTo: Long, val afterFrom: Long, val afterTo: Long)
