/*
 * Bundles one document with its daemon flags and visible text ranges for a single settings update.
 */
package fleet.workspace.code.daemon

import andel.text.TextRange
import fleet.common.document.DocumentEntity
import fleet.protocol.code.daemon.DaemonApi

internal data class DaemonSettingsWithRanges(
  val daemonSettings: DaemonApi.DaemonSettings,
  val visibleRanges: List<TextRange>,
  val document: DocumentEntity,
)
