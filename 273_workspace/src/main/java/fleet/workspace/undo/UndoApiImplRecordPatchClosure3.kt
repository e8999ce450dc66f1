/*
 * Calls the UndoApiImpl's finishGlobalCommandSession on the given ChangeScope for the stored user
 * and global diff session.
 */
package fleet.workspace.undo

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.user.UserEntity

internal class UndoApiImplRecordPatchClosure3(
  private val undoApi: UndoApiImpl,
  private val user: UserEntity,
  private val globalDiffSession: UndoApiImpl.GlobalDiffSession,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    with(undoApi) { scope.finishGlobalCommandSession(user, globalDiffSession) }
  }
}
