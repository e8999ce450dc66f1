/*
 * Forwards each FileModificationResult emitted into this collector to the global diff session's
 * recordChange, tagging every one with the undo group attributes given at construction.
 */
package fleet.workspace.undo

import andel.undo.UndoGroupAttributes

import fleet.api.workspace.document.UndoApi

import kotlinx.coroutines.flow.FlowCollector

internal class UndoApiImplRecordPatchClosure2(
  private val globalDiffSession: UndoApiImpl.GlobalDiffSession,
  private val undoGroupKey: UndoGroupAttributes,
) : FlowCollector<UndoApi.FileModificationResult> {
  override suspend fun emit(value: UndoApi.FileModificationResult) {
    globalDiffSession.recordChange(value, undoGroupKey)
  }
}
