/*
 * Snapshot of one backend progress: title, message, cancellability, optional percentage and
 * starting time.
 */
package fleet.workspace.lsp

import fleet.api.BackendProgressId

internal data class ProgressState(
  val progressId: BackendProgressId,
  val title: String,
  val message: String,
  val cancellable: Boolean,
  val percentage: Double?,
  val startingTime: Long
)
