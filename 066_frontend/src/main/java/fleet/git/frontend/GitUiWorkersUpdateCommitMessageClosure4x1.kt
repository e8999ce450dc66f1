/*
 * Writes the captured message into the single commit-message entity, using the change scope it is
 * handed, so it has to run within a change.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class GitUiWorkersUpdateCommitMessageClosure4x1(private val message: String) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val commitMessageHolder = GitCommitMessageEntity.single()
    commitMessageHolder.setMessage(changeScope, message)
  }
}
