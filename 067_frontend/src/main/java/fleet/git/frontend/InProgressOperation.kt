/*
 * A closed set of in-progress Git operations, each pairing its command name with a commit; a
 * rebase also keeps its onto commit and head name.
 */
package fleet.git.frontend

import fleet.git.protocol.VcsCommit

sealed class InProgressOperation(
  val cli: String,
  val commit: VcsCommit,
) {

  class Merge(commit: VcsCommit) : InProgressOperation("merge", commit)

  class CherryPick(commit: VcsCommit) : InProgressOperation("cherry-pick", commit)

  class Rebase(commit: VcsCommit, val ontoCommit: VcsCommit, headRef: String?) : InProgressOperation("rebase", commit) {
    val headName: String? = headRef?.stripRefsPrefix()
  }

  class Revert(commit: VcsCommit) : InProgressOperation("revert", commit)
}
