/*
 * Groups whether a remote exists with three nullable committer counts.
 */
package fleet.git.frontend.statistics

internal data class CommercialUseCheck(
  val hasRemote: Boolean,
  val commitersCount: Int?,
  val past90DaysCommittersCount: Int?,
  val past90DaysSinceHeadCommittersCount: Int?,
)
