/*
 * Runs inside a change scope and handles two cases. If parameter info is already shown for the
 * editor, it toggles between the short and full view and returns null. Otherwise it returns a new
 * anchor at the primary caret's offset, so a non-null result means nothing is shown yet.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.createAnchor
import fleet.frontend.editor.getMultiCaret

internal class ShowParameterInfoPerformShowParameterInfoAnchorClosure2x1(private val editor: EditorEntity) : (ChangeScope) -> LocalAnchor? {
  override fun invoke(scope: ChangeScope): LocalAnchor? {
    // when parameter info is already shown, just cycle between light/full
    val current: ParameterInfoEntity? = lookupOne(ParameterInfoEntity::editor, editor)
    return if (current != null) {
      // With zero or one info there is nothing more to reveal, so showAll stays unchanged, but
      // null is still returned.
      if (current.infos.size > 1) {
        current.showAll = !current.showAll
      }
      null
    }
    else {
      val editorCaret = getMultiCaret(editor).primaryCaret
      scope.createAnchor(editor.document, editorCaret.position.offset)
    }
  }
}
