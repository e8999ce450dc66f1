package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutEntity

/**
 * Passed to a ProblemsViewRenderer; requestEditorFocus lets the view hand focus back to the
 * editor.
 */
data class ProblemsViewParams(
  val editorEntity: EditorEntity,
  val requestEditorFocus: () -> Unit,
) {
  /**
   * For a view drawn over an editor layout, such as the preview split: the params of the layout's editor, with no
   * focus to hand back (as the built ProblemsViewContent passes them).
   */
  constructor(editorLayout: EditorLayoutEntity) : this(editorLayout.editor, {})
}
