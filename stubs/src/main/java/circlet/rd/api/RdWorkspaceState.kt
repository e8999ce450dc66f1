// Stands in for the team-tools API's dev environment states (circlet.rd.api).
package circlet.rd.api

/** The state of a dev environment on the server. */
enum class RdWorkspaceState {
  Active,
  Unhealthy,
  Hibernating,
  Hibernated,
  Failed,
  FailedToStart,
  Deleting,
  Deleted,
}
