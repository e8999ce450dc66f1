/*
 * Runs inside a change transaction when parameter info is requested and decides whether a new
 * popup is needed. For a fresh request it returns an anchor at the primary caret offset; when
 * parameter info is already open for this editor it returns null instead.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.createAnchor
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret
import fleet.util.singleOrNullOrThrow

internal class ShowParameterInfoPerformShowParameterInfoAnchorClosure2x1(private val editor: EditorEntity) : (ChangeScope) -> LocalAnchor? {
  override fun invoke(scope: ChangeScope): LocalAnchor? {
    val currentParameterInfo = entities(EditorComponentEntity.editorAttr, editor)
      .filterIsInstance<ParameterInfoEntity>()
      .singleOrNullOrThrow()
    // An already open parameter info toggles between one and all signatures; otherwise anchor at the primary caret
    if (currentParameterInfo != null) {
      // With only one signature there is nothing to toggle, so the flag is left unchanged; null is
      // returned either way, so no new anchor is created.
      if (currentParameterInfo.infos.size > 1) {
        scope.set(currentParameterInfo, ParameterInfoEntity.ShowAllAttr, !currentParameterInfo.showAll)
      }
      return null
    } else {
      val offset = editor.multiCaret.primaryCaret.position.offset
      return scope.createAnchor(editor.document, offset)
    }
  }
}
