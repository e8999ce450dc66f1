package fleet.frontend.ui.editor

import elnovia.model.ActionId

internal object EditorSearchPanelRegisterEditorSearchPanelActionIdsClosure : () -> List<ActionId> {
  override fun invoke(): List<ActionId> = EditorSearchPanelActionIds.entries.map { it.id }
}
