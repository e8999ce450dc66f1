package fleet.frontend.ui.editor

internal fun postlinesBarrierInitial(): Long = EditorEntityViewEditorDataPostlinesBarrierStateClosure()
