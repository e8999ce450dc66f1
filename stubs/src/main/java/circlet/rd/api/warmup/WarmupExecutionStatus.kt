// Stands in for the team-tools API's states of a warmup run (circlet.rd.api.warmup).
package circlet.rd.api.warmup

/** The state of a warmup run of a dev configuration. */
enum class WarmupExecutionStatus {
  SnapshotCreated,
}
