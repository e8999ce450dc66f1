/*
 * Wraps code vision element data, single or list, into a DaemonCodeVisionHighlight for schema
 * analyzers.
 */
package fleet.schema.frontend

import fleet.protocol.code.daemon.DaemonApi

fun List<DaemonApi.CodeVisionElementData>.forSchemaAnalyzer(): DaemonCodeVisionHighlight = DaemonCodeVisionHighlight(this)

/**
 * Delegates to the list form by way of a one-item list.
 */
fun DaemonApi.CodeVisionElementData.forSchemaAnalyzer(): DaemonCodeVisionHighlight = listOf(this).forSchemaAnalyzer()
