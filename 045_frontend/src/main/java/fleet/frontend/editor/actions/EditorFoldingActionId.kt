package fleet.frontend.editor.actions

import elnovia.model.ActionId

/** The ids of the editor's folding actions; each wraps a fixed action id string. */
enum class EditorFoldingActionId(id: String) {
  CollapseFolding("editor/collapse-folding"),
  ExpandFolding("editor/expand-folding"),
  FoldSelection("editor/fold-selection"),
  ToggleFolding("editor/toggle-folding");

  val id: ActionId = ActionId(id)
}
