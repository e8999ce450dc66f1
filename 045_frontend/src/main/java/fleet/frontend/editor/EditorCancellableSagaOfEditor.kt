package fleet.frontend.editor

import fleet.common.document.EditorEntity

/** Registers the calling saga as cancellable by this editor, as [registerAsEditorCancellableSaga] does. */
suspend fun EditorEntity.registerAsEditorCancellableSaga(cancelOnEdit: Boolean = true): CancellableEditorSagaEntity =
  registerAsEditorCancellableSaga(this, cancelOnEdit)
