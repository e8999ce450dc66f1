package fleet.frontend.ui.editor

import elnovia.model.ActionId

internal fun editorViewReportedActionIds(): List<ActionId> = EditorViewActionIds.entries.map { it.id }
