/*
 * Declares a remote undo API. Callers stream undo operations or file modification results into
 * work tied to a user and undo group attributes, or apply a global diff or finish a global undo
 * while reading back a flow of events. A recorded global patch can then be fetched as per-file
 * text deltas. The nested serializable types are the messages carried over the wire.
 */
package fleet.api.workspace.document

import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference

import fleet.api.FileAddress
import fleet.api.codeinsight.GlobalDiff
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.util.UID

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

@Rpc
interface UndoApi : RemoteApi<Unit> {

  @Serializable
  sealed class FileModificationResult {

    @Serializable
    data class FileChange(val fileAddress: FileAddress, val contentChange: ContentChange) : FileModificationResult() {
      /**
       * Alias for contentChange: both names return the same value.
       */
      val operation: ContentChange get() = contentChange
    }

    @Serializable
    data object EmptyModificationResult : FileModificationResult()

    @Serializable
    data class DocumentModificationResult(val documentGroup: UndoGroupReference) : FileModificationResult()

    @Serializable
    data class DocumentMoveResult(val fromAddress: FileAddress, val toAddress: FileAddress) : FileModificationResult()

  }

  @Serializable
  sealed class UndoOperation {

    @Serializable
    data class ApplyDiffOperation(val globalDiff: GlobalDiff) : UndoOperation()

    @Serializable
    data object CommitResult : UndoOperation()

    @Serializable
    data class ApplyFileModification(val fileModificationResult: FileModificationResult) : UndoOperation()
  }

  @Serializable
  data class GlobalCommandStats(val changedFiles: Int?,
                                val movedFiles: Int?,
                                val createdFiles: Int?,
                                val removedFiles: Int?,
                                val createdDirs: Int?,
                                val removedDirs: Int?,
                                val affectedFiles: Int?,
                                val totalChanges: Int?) {
    /**
     * Merges stats field by field, with newerStats winning wherever its field is non-null. A null
     * field in newerStats, or a null newerStats, keeps this object's value. Counts are replaced,
     * not summed: with this.changedFiles = 3, a newer value of 5 gives 5, and a newer null gives
     * 3.
     */
    infix operator fun plus(newerStats: GlobalCommandStats?): GlobalCommandStats {
      val changedFiles = (newerStats?.changedFiles ?: this.changedFiles)
      val movedFiles = (newerStats?.movedFiles ?: this.movedFiles)
      val createdFiles = (newerStats?.createdFiles ?: this.createdFiles)
      val removedFiles = (newerStats?.removedFiles ?: this.removedFiles)
      val createdDirs = (newerStats?.createdDirs ?: this.createdDirs)
      val removedDirs = (newerStats?.removedDirs ?: this.removedDirs)
      val affectedFiles = (newerStats?.affectedFiles ?: this.affectedFiles)
      val totalChanges = (newerStats?.totalChanges ?: this.totalChanges)
      return GlobalCommandStats(
        changedFiles = changedFiles,
        movedFiles = movedFiles,
        createdFiles = createdFiles,
        removedFiles = removedFiles,
        createdDirs = createdDirs,
        removedDirs = removedDirs,
        affectedFiles = affectedFiles,
        totalChanges = totalChanges)
    }
  }

  @Serializable
  sealed class GlobalUndoEvent {
    @Serializable
    data class Started(val stats: GlobalCommandStats, val globalGroupRef: Long) : GlobalUndoEvent()

    @Serializable
    data class Problem(val description: String) : GlobalUndoEvent()

    /**
     * Unlike Problem, Failed may carry a null description, so consumers must handle its absence.
     */
    @Serializable
    data class Failed(val description: String?) : GlobalUndoEvent()

  }

  @Serializable
  data class PatchDelta(val path: FileAddress?, val oldText: String?, val newText: String?)

  suspend fun startSession(
    userId: UID,
    undoGroupKey: UndoGroupAttributes,
    operations: Flow<UndoOperation>
  )


  suspend fun recordPatch(
    userId: UID,
    changes: Flow<FileModificationResult>,
    undoGroupKey: UndoGroupAttributes,
  )

  suspend fun applyDiff(userId: UID, globalDiff: GlobalDiff, groupKey: UndoGroupAttributes): Flow<GlobalUndoEvent>

  /**
   * alreadyCreatedGroupRef is nullable, and one call serves both directions, chosen by isRedo.
   */
  suspend fun completeGlobalUndo(userId: UID, groupsToUndo: List<UndoGroupReference>, alreadyCreatedGroupRef: UndoGroupReference?, isRedo: Boolean): Flow<GlobalUndoEvent>

  suspend fun getGlobalPatch(userId: UID, globalGroupRef: Long): Flow<PatchDelta>

  /**
   * The key comes from ApiKey.build through delegation. checkNotNull throws IllegalStateException,
   * with a message naming this interface, when the descriptor is null. The Unit serializer matches
   * the Unit type argument of RemoteApi.
   */
  companion object : ApiKey<UndoApi> by ApiKey.build(
    remoteApiDescriptor = checkNotNull(UndoApiRemoteApiDescriptorImpl) {
      "Couldn't get remoteApiDescriptor for ${UndoApi::class}, enable RPC plugin"
    },
    serializer = Unit.serializer()
  )
}
