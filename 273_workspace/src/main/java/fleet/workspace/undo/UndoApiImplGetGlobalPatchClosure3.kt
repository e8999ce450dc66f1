/*
 * Turns one undo track into a flow of patch deltas: the entry's key selects the undo log from the
 * global model, and its value lists the track's group references. The references are split into
 * runs, each run becomes modification requests through UndoApiImpl.buildUndoModificationRequest,
 * and each request becomes a PatchDelta or is dropped. Document operations rebuild text from the
 * live document and its edit log, while content changes read stored snapshots by hash.
 */
package fleet.workspace.undo

import andel.operation.invert
import andel.text.charSequence
import andel.undo.UndoGroupReference

import fleet.api.workspace.document.UndoApi
import fleet.common.document.DocumentEntity
import fleet.common.document.GlobalUndoModel
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.getEditLog
import fleet.common.fs.fsContentStorage
import fleet.kernel.byUidOrNull

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

internal class UndoApiImplGetGlobalPatchClosure3(
  private val undoModel: GlobalUndoModel,
) : suspend (Map.Entry<UndoGroupReference, List<UndoGroupReference>>) -> Flow<UndoApi.PatchDelta> {
  override suspend fun invoke(entry: Map.Entry<UndoGroupReference, List<UndoGroupReference>>): Flow<UndoApi.PatchDelta> {
    val lastGroupInTrack = entry.key
    val trackRefs = entry.value
    val undoTrack = undoModel.getUndoLog(lastGroupInTrack)
    // split the track into runs of consecutive refs sharing the same log data; the last run is always added

    return trackRefs.fold(mutableListOf<MutableList<UndoGroupReference>>(mutableListOf())) { acc, elem ->
      val elemLogData = elem.logData
      val latestLogData = acc.last().lastOrNull()?.logData

      // A new run starts only when the current run is non-empty and the log data differs, so the
      // first ref fills the initial empty list; for log data A, A, B, A the runs are [A, A], [B],
      // [A]. With no refs, one empty run is passed on.
      if (acc.last().isNotEmpty() && elemLogData != latestLogData) {
        acc.add(mutableListOf())
      }
      acc.last().add(elem)
      acc
    }.flatMap { homogeneousTrackRefs ->
      UndoApiImpl.buildUndoModificationRequest(undoTrack, homogeneousTrackRefs)
    }.mapNotNull { undoModificationRequest ->
      when (undoModificationRequest) {
        is DocumentOperationRequest -> {
          val document = undoModificationRequest.document.byUidOrNull<DocumentEntity>()!! as DocumentEntity
          val base = undoTrack.computeComposition(
            document.getEditLog(), undoModificationRequest.operation.timestamp, document.getEditLog().timestamp)
          val presentBase = document.text.mutableView()
            .also {
              // Undoing the composition on the current text gives presentBase. textAfter is that
              // text, and textBefore is that text with the request's operation applied.
              it.edit(base.invert())
            }.text()
          val address = document.getDocumentFileEntity()?.fileAddress
          val textBefore = presentBase.mutableView().apply {
            edit(undoModificationRequest.operation.operation)
          }.text().view().charSequence().toString()
          val textAfter = presentBase.view().charSequence().toString()
          UndoApi.PatchDelta(address, textAfter, textBefore)
        }
        is ConsequentContentChanges -> {
          val contentStorageApi = fsContentStorage(undoModificationRequest.fileAddress)!!
          val contentBeforeString = undoModificationRequest.changes.first().contentBefore?.let { hash ->
            contentStorageApi.readString(hash)
          }
          val contentAfterString = undoModificationRequest.changes.last().contentAfter?.let { hash ->
            contentStorageApi.readString(hash)
          }
          // A content change with neither snapshot hash yields no delta.
          if (contentBeforeString == null && contentAfterString == null) {
            null
          }
          else {
            UndoApi.PatchDelta(undoModificationRequest.fileAddress, contentAfterString, contentBeforeString)
          }
        }
        else -> {
          null
        }
      }
    }.asFlow()
  }
}
