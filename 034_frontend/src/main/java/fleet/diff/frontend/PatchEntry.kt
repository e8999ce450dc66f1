/*
 * Lists the possible results of preparing one patch entry: a pair of diff editors, a single side
 * with its VCS status, identical content with each side's line ending, or an entry that cannot be
 * rendered.
 */
package fleet.diff.frontend

import andel.text.LineEnding
import fleet.frontend.VcsStatus

sealed interface PatchEntry {
  data class Diff(val left: DiffSideEditor, val right: DiffSideEditor) : PatchEntry

  data class OneSide(val editor: DiffSideEditor, val status: VcsStatus) : PatchEntry

  data class Identical(val leftLineEnding: LineEnding?, val rightLineEnding: LineEnding?) : PatchEntry

  data object NotRenderable : PatchEntry
}
