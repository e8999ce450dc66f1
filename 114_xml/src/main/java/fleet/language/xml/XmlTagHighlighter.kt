/*
 * Highlights the XML tag under each caret together with its matching closing tag. On each commit,
 * the entity's document component rebuilds highlight intervals from the last syntax tree of the
 * editor's document and stores them in the markup intervals attribute. Each caret resolves to a
 * tag when it touches a tag name or bracket, and each tag yields up to three spans: the opening
 * bracket with the name, a detached start-tag end, and the whole closing tag.
 */
package fleet.language.xml

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import andel.intervals.Interval
import andel.intervals.Intervals
import fleet.ast.AST
import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.common.document.EditorEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.getSyntaxes
import fleet.kernel.launchOnEachEntity
import fleet.rpc.client.durable
import elnovia.model.getEditorScheme

data class XmlTagHighlighter(override val eid: EID) : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<XmlTagHighlighter>(XmlTagHighlighter::class, ::XmlTagHighlighter, DocumentMarkupEntity, EditorComponentEntity)

  /**
   * Narrows the inherited key to the DocumentComponent type; the cast is unchecked.
   */
  @Suppress("UNCHECKED_CAST")
  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<EditorComponentEntity>.key as DocumentComponentKey<DocumentComponent>

  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override fun onCommit() {
      with(changeScope) {
        // Replaces the whole interval set on each commit, so a missing syntax tree clears earlier
        // highlights.
        this@XmlTagHighlighter[DocumentMarkupEntity.intervalsAttr] =
          buildIntervals(editor, xmlSyntax(editor)?.astAdjusted)
      }
    }
  }
}

suspend fun watchEditorWithTags() {
    // Starts one durable task per editor entity, passing that editor in.
    launchOnEachEntity(EditorEntity) {
        durable(XmlTagHighlighterWatchEditorWithTagsClosure2x1(it))
    }
}

internal fun buildIntervals(editor: EditorEntity, ast: AST<*>?): Intervals<Long, elnovia.model.components.editor.TextAttributesKey> {
    // Shared counter across all carets, so every interval built in one call gets a distinct id.
    var i = 0L
    return ast?.root()?.let { tw ->
        editor.multiCaret.carets.mapNotNull {
            // Retrying at offset - 1 lets a caret just past a token still match; for "<a>" a caret
            // at 3 finds '>' at 2.
            val node = tagByNameOrBrackets(tw, it.offset) ?: tagByNameOrBrackets(tw, it.offset - 1)
            node?.let {
                val nameNode = node.name()
                val closingNameNode = node.closingName()
                val tagEndFollowsName = nameNode?.nextSibling()?.type == XmlTokenType.XML_TAG_END
                val emptyTagEndFollowsName = nameNode?.nextSibling()?.type == XmlTokenType.XML_EMPTY_ELEMENT_END
                listOfNotNull(
                    // Opening '<' plus the name, and a directly following '>' or '/>'
                    nameNode?.let {
                        // For "<ab>" with the name at 1..3, the span is 0..4 and covers '>'; for
                        // "<ab/>" it is 0..5.
                        Interval(
                            i++,
                            it.startOffset - 1,
                            when {
                                emptyTagEndFollowsName -> it.endOffset + 2
                                tagEndFollowsName -> it.endOffset + 1
                                else -> it.endOffset
                            },
                            false,
                            false,
                            getEditorScheme().identifierUnderCaret
                        )
                    },
                    // Closing bracket of a start tag that has attributes after the name
                    nameNode?.takeIf { !tagEndFollowsName && !emptyTagEndFollowsName }
                        ?.siblings(withSelf = true)?.firstOrNull {
                            // When attributes follow the name, this scans the name's siblings for
                            // the first '>' or '/>' that ends the start tag.
                            it.type == XmlTokenType.XML_TAG_END || it.type == XmlTokenType.XML_EMPTY_ELEMENT_END
                        }?.let {
                            Interval(
                                i++,
                                it.startOffset,
                                it.endOffset,
                                false,
                                false,
                                getEditorScheme().identifierUnderCaret
                            )
                        },
                    // '</', the closing name and '>'
                    closingNameNode?.let {
                        // Assumes '</' sits directly before the closing name and '>' directly
                        // after it; for "</ab>" at 10..15, the name is 12..14 and the span is
                        // 10..15.
                        Interval(
                            i++,
                            it.startOffset - 2,
                            it.endOffset + 1,
                            false,
                            false,
                            getEditorScheme().identifierUnderCaret
                        )
                    }
                )
            }
        }.flatten()
    }.let {
        // A null tree or root produces an empty interval set.
        Intervals.fromIntervals(it ?: emptyList())
    }
}

fun xmlSyntax(editor: EditorEntity): fleet.frontend.lang.ASTContainer? {
    // Uses the last syntax listed for the document, or null when there is none.
    return getSyntaxes(editor.document)?.lastOrNull()
}

fun tagByName(tw: SyntaxNode, offset: Long): SyntaxNode? {
    // Same as tagByNameOrBrackets, except that only a tag-name leaf matches.
    return leafByOffset(tw, offset)?.takeIf { it.isTagName() }?.parent()?.takeIf {
        (it.type as? PresentableNodeAspect
            ?: getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class).get(it.type)) == XmlTagDeclaration
    }
}


fun tagByNameOrBrackets(tw: SyntaxNode, offset: Long): SyntaxNode? {
    // The parent counts as a tag only when its presentable aspect, taken from the type itself or
    // from the aspect map, equals XmlTagDeclaration.
    return leafByOffset(tw, offset)?.takeIf {
        it.isTagName() || it.type == XmlTokenType.XML_TAG_END || it.type == XmlTokenType.XML_EMPTY_ELEMENT_END || it.type == XmlTokenType.XML_START_TAG_START || it.type == XmlTokenType.XML_END_TAG_START
    }?.parent()?.takeIf {
        (it.type as? PresentableNodeAspect
            ?: getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class).get(it.type)) == XmlTagDeclaration
    }
}
