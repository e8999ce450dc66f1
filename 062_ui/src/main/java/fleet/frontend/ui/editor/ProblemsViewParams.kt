package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity

/**
 * Passed to a ProblemsViewRenderer; requestEditorFocus lets the view hand focus back to the
 * editor.
 */
data class ProblemsViewParams(
  val editorEntity: EditorEntity,
  val requestEditorFocus: () -> Unit,
)
