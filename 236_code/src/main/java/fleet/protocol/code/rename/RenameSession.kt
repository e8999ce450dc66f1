/*
 * Declares the remote rename session: resolve targets at a position, then by target id list
 * usages, preview, validate a new name, rename, and dispose.
 */
package fleet.protocol.code.rename

import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.codeinsight.GlobalDiff
import fleet.protocol.code.navigation.Usage
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.RemoteObject
import fleet.util.UID
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

@Rpc
interface RenameSession : RemoteObject, RemoteApi<Unit> {
  suspend fun getRenameTargets(sourcePosition: SourcePosition, allowResolve: Boolean): RpcResult<List<RenameTarget>, String>
  suspend fun getRenamedUsages(targetId: UID): Flow<Usage>
  /**
   * Results come back through resultChannel rather than a return value; validateRenameName does
   * the same with conflicts.
   */
  suspend fun getRenamePreview(targetId: UID, newName: String, usages: List<Usage>, resultChannel: SendChannel<GlobalDiff>)
  suspend fun validateRenameName(targetId: UID, newName: String, conflicts: SendChannel<RenameConflict>)
  suspend fun rename(targetId: UID, newName: String): GlobalDiff
  suspend fun clientDispose()
}
