/*
 * Pairs updated run output with an optional job that tracks its completion.
 */
package fleet.workspace.run.api

import kotlinx.coroutines.Job

data class OutputProcessingResult(
  val newOutput: RunOutput,
  val completionJob: Job? = null,
)
