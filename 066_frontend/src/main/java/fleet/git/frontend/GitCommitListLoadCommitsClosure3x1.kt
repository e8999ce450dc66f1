/*
 * Sets the commit list entity's presentation to the given linear presentation when run inside a
 * database change.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class GitCommitListLoadCommitsClosure3x1(
  private val gitCommitList: GitCommitListEntity,
  private val newPresentation: CommitGraphLinearPresentation
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.set(gitCommitList, GitCommitListEntity.presentationAttr, newPresentation)
  }
}
