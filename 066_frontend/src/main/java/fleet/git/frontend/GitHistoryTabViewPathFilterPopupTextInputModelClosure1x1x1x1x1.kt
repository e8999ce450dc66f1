/*
 * Applies a newly entered path filter inside a change scope. The filter is first appended to the
 * recent-paths state if it is not yet listed, and is then stored on the commit list entity.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

import elnovia.StateCell

internal class GitHistoryTabViewPathFilterPopupTextInputModelClosure1x1x1x1x1(private val recentPaths: List<GitPathFilter>,
                                                                             private val newPathFilter: GitPathFilter,
                                                                             private val recentPathsState: StateCell<List<GitPathFilter>>,
                                                                             private val thisChange: ChangeScope,
                                                                             private val list: GitCommitListEntity) : () -> Unit {
  override fun invoke() {
    // Membership is checked against the recentPaths list captured at construction, not the state's
    // current value.
    if (newPathFilter !in recentPaths) {
      recentPathsState.update { old -> old + newPathFilter }
    }
    // The filter is stored whether or not it was new to the list.
    thisChange.set(list, GitCommitListEntity.pathFilterAttr, newPathFilter)
  }
}
