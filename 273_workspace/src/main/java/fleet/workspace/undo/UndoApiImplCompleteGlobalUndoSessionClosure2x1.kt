package fleet.workspace.undo

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.user.UserEntity

/** Opens the global command session of a global undo. */
internal class UndoApiImplCompleteGlobalUndoSessionClosure2x1(
  private val undoApi: UndoApiImpl,
  private val user: UserEntity,
) : (ChangeScope) -> UndoApiImpl.GlobalDiffSession {
  override fun invoke(scope: ChangeScope): UndoApiImpl.GlobalDiffSession = with(undoApi) { scope.startGlobalCommandSession(user) }
}
