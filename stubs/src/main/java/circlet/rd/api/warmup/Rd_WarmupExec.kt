// Stands in for the team-tools API's warmup run record (circlet.rd.api.warmup).
package circlet.rd.api.warmup

import circlet.rd.api.RdTimestamp

/** A warmup run of a dev configuration; [finishedAt] is null while it runs. */
data class Rd_WarmupExec(
  val id: String,
  val status: WarmupExecutionStatus,
  val finishedAt: RdTimestamp?,
)
