package fleet.workspace.undo

import andel.undo.UndoGroupAttributes
import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.UndoApi
import fleet.common.undo.service
import fleet.common.user.UserEntity
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.util.UID
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies a global diff as one global command: opens the session, tells it started, applies the diff, and commits
 * and closes the session whether the diff applied or failed.
 */
internal class UndoApiImplApplyDiffClosure2(
  private val userId: UID,
  private val globalDiff: GlobalDiff,
  private val undoApi: UndoApiImpl,
  private val groupKey: UndoGroupAttributes,
) : suspend (FlowCollector<UndoApi.GlobalUndoEvent>) -> Unit {
  override suspend fun invoke(flow: FlowCollector<UndoApi.GlobalUndoEvent>) {
    val user = byUidOrNull(userId)!! as UserEntity
    val session = change(UndoApiImplCompleteGlobalUndoSessionClosure2x1(undoApi, user))
    try {
      flow.emit(UndoApi.GlobalUndoEvent.Started(UndoApi.GlobalCommandStats(null, null, null, null, null, null, null, null),
                                                session.globalLogPosition.value))
      undoApi.applyGlobalDiff(globalDiff, user, groupKey, session)
    }
    finally {
      undoApi.performCommit(service(ContentStorageApi)?.api!!, session)
      change(UndoApiImplCompleteGlobalUndoClosure2x3(undoApi, user, session))
    }
  }
}
