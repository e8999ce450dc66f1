/*
 * Keeps tag highlighter and synchronizer components on an editor in step with its AST, as a
 * suspend function of a coroutine scope. Each (editor, AST container) result of a query on the
 * given editor entity is handled. With an AST, missing components are added in one change built
 * from its intervals. With a null container, existing components are deleted.
 */
package fleet.language.xml

import com.jetbrains.rhizomedb.entityCasted
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope

internal class XmlTagHighlighterWatchEditorWithTagsClosure2x1(
  private val it: EditorEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    query(XmlTagHighlighterWatchEditorWithTagsClosure2x1x1(it)).collect { (editor, astContainer) ->
      if (astContainer != null) {
        // True only when no highlighter entity references this editor through the editor
        // attribute.
        val addHighlighter =
          entityCasted<XmlTagHighlighter>(EditorComponentEntity.editorAttr, editor) == null
        val addSynchronizer =
          entityCasted<XmlTagSynchronizer>(EditorComponentEntity.editorAttr, editor) == null
        // Both components are already attached to this editor.
        if (!addHighlighter && !addSynchronizer) {
          return@collect
        }
        val ast = astContainer.getActualAst()
        val root = ast.root()
        // Runs only after the early return, so an editor with both components skips AST work.
        val intervals = buildIntervals(editor, ast)
        change(
          XmlTagHighlighterWatchEditorWithTagsClosure2x1x2x1(
            addHighlighter,
            addSynchronizer,
            editor,
            intervals,
            root,
          )
        )
      } else {
        // Without an AST the tag components are removed from the editor.
        change {
          val highlighter = entityCasted<XmlTagHighlighter>(EditorComponentEntity.editorAttr, editor)
          if (highlighter != null) {
            delete(highlighter)
          }
          val synchronizer = entityCasted<XmlTagSynchronizer>(EditorComponentEntity.editorAttr, editor)
          if (synchronizer != null) {
            delete(synchronizer)
          }
        }
      }
    }
  }
}
