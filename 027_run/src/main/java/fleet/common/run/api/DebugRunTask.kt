/*
 * Marks, clears and reads a debug flag kept as a string entry in a RunTask's meta map.
 */
package fleet.common.run.api

import fleet.protocol.run.RunTask

private const val META_DEBUG_KEY = "debug"

fun RunTask.withDebug(): RunTask = copy(meta = meta + (META_DEBUG_KEY to "true"))
fun RunTask.noDebug(): RunTask = copy(meta = meta - META_DEBUG_KEY)

/**
 * A missing key or any value other than exactly "true" reads as false.
 */
val RunTask.debug: Boolean get() = meta[META_DEBUG_KEY] == "true"
