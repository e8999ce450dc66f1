package fleet.workspace.undo

import andel.undo.UndoGroupAttributes
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.UndoApi
import fleet.common.undo.service
import fleet.common.user.UserEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Applies the operations of an undo session as they come, records them in the session, and closes the session
 * when they end (or fail).
 */
internal class UndoApiImplStartSessionClosure2(
  private val operations: Flow<UndoApi.UndoOperation>,
  private val session: UndoApiImpl.GlobalDiffSession,
  private val undoApi: UndoApiImpl,
  private val user: UserEntity,
  private val undoGroupKey: UndoGroupAttributes,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    var failure: Throwable? = null
    try {
      operations.collect { operation ->
        when (operation) {
          is UndoApi.UndoOperation.ApplyDiffOperation -> undoApi.applyGlobalDiff(operation.globalDiff, user, undoGroupKey, session)
          is UndoApi.UndoOperation.ApplyFileModification -> session.recordChange(operation.fileModificationResult, undoGroupKey)
          UndoApi.UndoOperation.CommitResult -> undoApi.performCommit(service(ContentStorageApi)?.api!!, session)
        }
      }
    }
    catch (t: Throwable) {
      failure = t
      throw t
    }
    finally {
      undoApi.performCommit(service(ContentStorageApi)?.api!!, session)
      UndoApiImplStartSessionClosure2x1(session, emptyList(), undoApi, user).invoke(failure)
    }
  }
}
