package fleet.frontend.lang

import andel.editor.MutableEditor
import fleet.common.document.EditorEntity

// Moves the caret to the brace matching the one at its position, using the entity's brace matcher.
internal class LangActionsLangActionsClosure14x1x1(private val editorEntity: EditorEntity?) : (MutableEditor) -> Unit {
  /**
   * The brace matcher comes from the captured entity on each call, not from the editor passed in.
   */
  override fun invoke(mE: MutableEditor) {
    mE.moveToMatchingBrace(editorEntity.getBraceMatcher())
  }
}
