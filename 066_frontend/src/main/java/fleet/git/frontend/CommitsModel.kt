/*
 * Bundles a commit list entity with a list model of its commits and a state cell holding the list
 * state.
 */
package fleet.git.frontend

import elnovia.StateCell
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListState

data class CommitsModel(
  val list: GitCommitListEntity,
  val commits: ListModel<GitCommitEntity>,
  val listState: StateCell<ListState>
)
