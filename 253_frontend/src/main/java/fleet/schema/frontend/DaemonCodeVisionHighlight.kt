/*
 * Wraps a list of daemon code-vision entries as a schema code-vision highlight.
 */
package fleet.schema.frontend

import fleet.protocol.code.daemon.DaemonApi
import fleet.schema.common.Schema

data class DaemonCodeVisionHighlight(val entries: List<DaemonApi.CodeVisionElementData>) : Schema.CodeVisionHighlight
