/*
 * Holds display data for one conflict fragment: normal and resolved markup colors, a changeable
 * diff side, and two flags.
 */
package fleet.git.frontend

import fleet.diff.common.ThreeSideDiffSide
import fleet.diff.frontend.MarkupColors

data class GitConflictFragmentMeta(
  val colors: MarkupColors,
  val resolvedColors: MarkupColors,
  var diffSide: ThreeSideDiffSide,
  val leftEqRight: Boolean,
  val autoResolvable: Boolean
)
