/*
 * Holds the qualified names of the daemon and documentation APIs as a set.
 */
package fleet.schema.frontend

import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.documentation.DocumentationApi

internal val apis: Set<String> = setOf(
  DaemonApi::class.qualifiedName!!,
  DocumentationApi::class.qualifiedName!!
)
