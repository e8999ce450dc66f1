/*
 * Callback that runs inside a ChangeScope and creates up to two entities for the captured editor's
 * document: an XmlTagHighlighter holding the captured intervals, and an XmlTagSynchronizer linking
 * carets. Each is created only when its flag is true, so a caller can pass both flags and get
 * zero, one or two entities.
 */
package fleet.language.xml

import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret

internal class XmlTagHighlighterWatchEditorWithTagsClosure2x1x2x1(
    private val hasNoTagHighlighter: Boolean,
    private val hasNoTagSynchronizer: Boolean,
    private val editor: EditorEntity,
    private val intervals: Intervals<Long, elnovia.model.components.editor.TextAttributesKey>,
    private val actualAst: SyntaxNode?,
) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
        with(change) {
            if (hasNoTagHighlighter) {
                XmlTagHighlighter.new {
                    it[DocumentComponentEntity.documentAttr] = editor.document
                    it[EditorComponentEntity.editorAttr] = editor
                    it[DocumentMarkupEntity.layerAttr] = 1000
                    it[DocumentMarkupEntity.debugNameAttr] = "xml-tag-highlighter"
                    it[DocumentMarkupEntity.intervalsAttr] = intervals
                }
            }
            if (hasNoTagSynchronizer) {
                XmlTagSynchronizer.new {
                    it[DocumentComponentEntity.documentAttr] = editor.document
                    it[EditorComponentEntity.editorAttr] = editor
                    // A new synchronizer always starts in the Tracking state.
                    it[XmlTagSynchronizer.stateAttr] = SyncState.Tracking
                    it[XmlTagSynchronizer.caretLinksAttr] = editor.multiCaret
                        .carets
                        .mapNotNull {
                            // Carets for which getTagNameRanges returns null are dropped. Each
                            // remaining caret adds a leader-to-support entry, and if two carets
                            // yield the same leader, toMap keeps the later one.
                            getTagNameRanges(editor.document, it, actualAst)?.let {
                                it.leader to it.support
                            }
                        }.toMap()
                }
            }
        }
    }
}
