/*
 * Applies changes inside a ChangeScope, creating an XmlTagHighlighter and an XmlTagSynchronizer
 * for an editor only when the matching flag says that entity is missing. The highlighter receives
 * precomputed intervals. The synchronizer starts in Tracking and links tag-name ranges per caret
 * from the given syntax tree.
 */
package fleet.language.xml

import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.EditorEntity
import fleet.frontend.editor.multiCaret

import elnovia.model.components.editor.TextAttributesKey

/**
 * Creates the tag highlighter and the tag synchronizer entities for the editor when they are missing.
 */
internal class XmlTagHighlighterWatchEditorWithTagsClosure2x2x1(
  private val hasNoTagHighlighter: Boolean,
  private val hasNoTagSynchronizer: Boolean,
  private val editorEntity: EditorEntity,
  private val highlightIntervals: Intervals<Long, TextAttributesKey>,
  private val actualAst: SyntaxNode,
) : (ChangeScope) -> Unit {

  override fun invoke(scope: ChangeScope) {
    if (hasNoTagHighlighter) {
      scope.new(XmlTagHighlighter::class) {
        document = editorEntity.document
        editor = editorEntity
        layer = 1000
        debugName = "xml-tag-highlighter"
        intervals = highlightIntervals
      }
    }

    if (hasNoTagSynchronizer) {
      scope.new(XmlTagSynchronizer::class) {
        document = editorEntity.document
        editor = editorEntity
        state = SyncState.Tracking
        // Carets for which getTagNameRanges returns null are left out; if two carets give the same
        // leader, toMap keeps the later link.
        caretLinks = editorEntity.multiCaret.carets.mapNotNull { caret ->
          scope.getTagNameRanges(editorEntity.document, caret, actualAst)?.let { link ->
            link.leader to link.support
          }
        }.toMap()
      }
    }
  }
}
