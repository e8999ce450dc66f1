package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.workspace.document.UndoApi
import fleet.common.topology.servingHostId
import kotlinx.coroutines.channels.SendChannel

/**
 * Chooses a file-system model for an address. It returns null when no file service is available.
 * It returns a non-undoable model when undo is not requested, or when the history service, content
 * storage or change channel is missing. Otherwise it returns an undoable model that reports its
 * changes on this context's channel.
 */
data class FsUndoableModelContext(
  private val changesChannel: SendChannel<UndoApi.FileModificationResult>?,
) {
  fun fsModel(fileAddress: FileAddress, undoable: Boolean = true, limitFileSize: Boolean = true): FsUndoableModel? {
    val fsApi = fsService(fileAddress) ?: return null
    if (!undoable) {
      return FsNonUndoableModel(
        hostId = fsApi.servingHostId,
        fsApi = fsApi,
      )
    }

    val fsApiWithHistory = fsServiceWithHistory(fileAddress)
    val storageApi = fsContentStorage(fileAddress)

    // changesChannel is null when the context came from `command` with no UndoApi. In that case
    // even requests with undoable set to true fall back to the non-undoable model.
    return if (fsApiWithHistory != null && storageApi != null && changesChannel != null)
      FsUndoableModelImpl(
        fsApi = fsApi,
        fsApiWithHistory = fsApiWithHistory,
        changesChannel = changesChannel,
        contentStorageApi = storageApi,
        limitFileSize = limitFileSize,
      )
    else FsNonUndoableModel(
      hostId = fsApi.servingHostId,
      fsApi = fsApi,
    )
  }
}
