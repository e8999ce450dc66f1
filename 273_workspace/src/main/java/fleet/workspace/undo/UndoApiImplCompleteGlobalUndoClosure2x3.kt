package fleet.workspace.undo

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.user.UserEntity

/** Closes the global command session of a global undo. */
internal class UndoApiImplCompleteGlobalUndoClosure2x3(
  private val undoApi: UndoApiImpl,
  private val user: UserEntity,
  private val session: UndoApiImpl.GlobalDiffSession,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    with(undoApi) { scope.finishGlobalCommandSession(user, session) }
  }
}
