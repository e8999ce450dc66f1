/*
 * Highlights the XML tag under each caret by watching every editor's newest syntax tree and
 * turning caret positions into colored text intervals. For each editor, a query pairs the editor
 * with its latest syntax container, and a collector consumes each result. buildIntervals walks the
 * carets. For each caret it looks up the enclosing tag through tagByNameOrBrackets and emits up to
 * three intervals: the opening name with its brackets, a detached end token, and the closing name.
 */
package fleet.language.xml

import andel.intervals.Interval
import andel.intervals.Intervals

import fleet.ast.AST
import fleet.ast.getAspect
import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.common.document.EditorEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.syntaxes
import fleet.kernel.launchOnEachEntity
import fleet.kernel.rete.collect
import fleet.kernel.rete.query

import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme

/**
 * Listens for changes in xml syntax tree and puts new XmlTagHighlighter entities with the
 * "supporting" part of the paired xml elements highlighted in specified colors.
 */
suspend fun watchEditorWithTags() = launchOnEachEntity<EditorEntity> { editor ->
  val query = query {
    // xmlSyntax can return null, so the collector must also handle a pair whose syntax part is
    // null.
    editor to xmlSyntax(editor)
  }

  query.collect(XmlTagHighlighterWatchEditorWithTagsClosure2x2())
}

/**
 * A null AST or a tree without a root yields an empty Intervals, not an error.
 */
internal fun buildIntervals(
  editor: EditorEntity,
  ast: AST<*>?,
): Intervals<Long, TextAttributesKey> {
  // The counter is shared across all carets, so every Interval in the result gets a distinct id.
  var id = 0L
  val leafIntervals = ast?.let { ast ->
    val tw = ast.root() ?: return@let emptyList()
    // Each caret tries its offset and then offset - 1, so a caret sitting just after ">" still
    // finds the tag; carets matching no tag are dropped.
    editor.multiCaret.carets.mapNotNull { caret ->
      (tagByNameOrBrackets(tw, caret.offset) ?: tagByNameOrBrackets(tw, caret.offset - 1))?.let { xmlTag ->
        val xmlTagName = xmlTag.name()
        // The closing name gets an interval from startOffset - 2 to endOffset + 1, covering "</"
        // and ">".
        val closingTagName = xmlTag.closingName()
        // Sometimes we can get a situation when "tagName.nextSibling == XmlTokenType.XML_TAG_END",
        // but more often there's a tree like "tagName -> nameSpace -> XmlTokenType.XML_TAG_END".
        // Hope this nextSibling() trick will work properly on different combinations in tree structure
        val isTagNameClean = xmlTagName?.nextSibling()?.type == XmlTokenType.XML_TAG_END
        // Clean here means the name is directly followed by "/>", as in an empty element.
        val isEmptyTagNameClean = xmlTagName?.nextSibling()?.type == XmlTokenType.XML_EMPTY_ELEMENT_END
        listOfNotNull(
          xmlTagName?.let { node ->
            Interval(id++, node.startOffset - 1,
                     when {isEmptyTagNameClean -> (node.endOffset + 2)
                       // For "<abc>" with the name at 1..4, the interval runs from 0 to 5 when ">"
                       // follows directly, or from 0 to 6 when "/>" follows.
                       isTagNameClean -> (node.endOffset + 1)
                       else -> node.endOffset
                     }, false, false, editorScheme.identifierUnderCaret)
          },
          xmlTagName?.takeIf { !isTagNameClean && !isEmptyTagNameClean }?.let { node ->
            val nextChild = node.siblings(forward = true).firstOrNull {
              // If attributes or a namespace sit between the name and its end token, the first end
              // token found forward is highlighted on its own; if none exists, this interval is
              // skipped.
              it.type == XmlTokenType.XML_TAG_END || it.type == XmlTokenType.XML_EMPTY_ELEMENT_END
            } ?: return@let null

            Interval(id++, nextChild.startOffset, nextChild.endOffset, false, false, editorScheme.identifierUnderCaret)
          },
          closingTagName?.let { node ->
            Interval(id++, node.startOffset - 2, node.endOffset + 1, false, false, editorScheme.identifierUnderCaret)
          }
        )
      }
    }.flatten()
  } ?: emptyList()

  // All intervals from all carets go into one flat collection.
  return Intervals.fromIntervals(leafIntervals)
}

/**
 * This takes the document's last syntax container, or null when the document has none.
 */
fun xmlSyntax(editor: EditorEntity): ASTContainer? = editor.document.syntaxes?.lastOrNull()

/**
 * Only a tag-name leaf qualifies, and its parent must carry the XmlTagDeclaration presentable
 * aspect.
 */
fun tagByName(tw: SyntaxNode, offset: Long): SyntaxNode? =
  tw.leafByOffset(offset)?.takeIf { it.isTagName }?.parent()
    ?.takeIf { it.getAspect(getAspectMap(PresentableNodeAspect)) == XmlTagDeclaration }

fun tagByNameOrBrackets(tw: SyntaxNode, offset: Long): SyntaxNode? =
  tw.leafByOffset(offset)
    ?.takeIf {
      // Bracket tokens also count, so a caret on "<", "</", ">" or "/>" selects the same tag as
      // one on its name.
      it.isTagName ||
      it.type == XmlTokenType.XML_TAG_END ||
      it.type == XmlTokenType.XML_EMPTY_ELEMENT_END ||
      it.type == XmlTokenType.XML_START_TAG_START ||
      it.type == XmlTokenType.XML_END_TAG_START
    }
    ?.parent()?.takeIf { it.getAspect(getAspectMap(PresentableNodeAspect)) == XmlTagDeclaration }
