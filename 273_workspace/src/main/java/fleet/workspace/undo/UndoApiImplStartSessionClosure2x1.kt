/*
 * Completion callback that runs whether or not a Throwable is passed. It appends the committed
 * changes to the global diff session, then schedules finishGlobalCommandSession for the user
 * asynchronously on the plugin scope.
 */
package fleet.workspace.undo

import andel.undo.UndoLogDataReference

import fleet.api.workspace.document.UndoApi
import fleet.common.user.UserEntity

import kotlin.Pair

internal class UndoApiImplStartSessionClosure2x1(
  private val globalDiffSession: UndoApiImpl.GlobalDiffSession,
  private val committedChanges: List<Pair<UndoApi.FileModificationResult, List<UndoLogDataReference>>>,
  private val undoApi: UndoApiImpl,
  private val user: UserEntity,
) : (Throwable?) -> Unit {
  override fun invoke(t: Throwable?) {
    globalDiffSession.changes.addAll(committedChanges)
    undoApi.pluginScope.changeAsync {
      with(undoApi) { finishGlobalCommandSession(user, globalDiffSession) }
    }
  }
}
