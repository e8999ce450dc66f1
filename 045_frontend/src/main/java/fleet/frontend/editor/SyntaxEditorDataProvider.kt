package fleet.frontend.editor

import androidx.compose.runtime.Composable

import fleet.common.document.EditorEntity

import elnovia.ElnoviaContext

/**
 * A syntax highlighting extension point.
 * Returns the syntax data for the given editor.
 */
interface SyntaxEditorDataProvider {
  /**
   * Composable, so the returned data may be recomputed as the editor state changes.
   */
  @Composable
  fun ElnoviaContext.forEditor(editorEntity: EditorEntity): SyntaxEditorData
}
