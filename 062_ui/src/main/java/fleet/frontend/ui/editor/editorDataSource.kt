package fleet.frontend.ui.editor

import elnovia.model.components.editor.HoverableKind

internal fun editorDataSource(): () -> Set<HoverableKind> = EditorEntityViewEditorDataClosure9
