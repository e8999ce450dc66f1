package fleet.language.json

import andel.editor.TransientEditor

import com.jetbrains.rhizomedb.DbContext

import fleet.ast.getActualAST
import fleet.ast.WhitespaceNodeAspect
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.enterHandler.PreprocessingEnterHandler

object JsonEnterHandler : PreprocessingEnterHandler() {
  override suspend fun TransientEditor.preprocessEnter() {
    val editor = this
    // The `!!` makes this throw when the editor has no parsed tree, so callers must only invoke it
    // on a parsed JSON document.
    val root = getActualAST(editor)!!.root()
    val offset = editor.currentCaret.offset

    val element = root.leafByOffset(offset) ?: return
    // Aspect lookups need a bound database context; without one the enter key gets no JSON
    // preprocessing.
    if (DbContext.isBound()) {
      val wsAspectMap = getAspectMap(WhitespaceNodeAspect)

      // A handled comma ends processing, so value handling never runs on the same keystroke.
      if (handleComma(offset, element, editor, wsAspectMap)) {
        return
      }

      // Only the nearest ancestor whose type is in jsonValues is used; the leaf itself is
      // excluded.
      val jvElement: SyntaxNode? = element.ancestors(false).firstOrNull { tt -> (tt.type as? IElementType) in jsonValues }

      if (jvElement == null) return

      handleJsonValue(editor, offset, jvElement)
    }
  }
}
