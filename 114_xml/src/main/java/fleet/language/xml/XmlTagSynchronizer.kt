package fleet.language.xml

import andel.editor.Caret
import andel.editor.RangeMarkerId
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.DocumentEntity
import fleet.common.document.createRangeMarker
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.getAspectMap
import fleet.util.UID

internal fun ChangeScope.getTagNameRanges(document: DocumentEntity, caret: Caret, root: SyntaxNode?): XmlTagNameRanges? {
  // Without a syntax tree there is no tag to pair.
  if (root == null) return null
  // Tries the caret offset, then one before it, so a caret just after a name still matches; tags
  // whose text does not end with '>' are skipped.
  val node = (tagByName(root, caret.offset) ?: tagByName(root, caret.offset - 1) ?: tagByEmptyName(root, caret.offset))?.takeIf { it.text.endsWith('>') } ?: return null
  // A tag with no name gets an empty range just after '<', e.g. a tag at 10 gives 11..11.
  val (openTagNameText, openTagNameRange) = node.name()?.let { it.text to it.textRange } ?: ("" to TextRange(node.startOffset + 1, node.startOffset + 1))
  val (closeTagNameText, closeTagNameRange) = node.closingName()?.let { it.text to it.textRange } ?: ("" to TextRange(node.endOffset - 1, node.endOffset - 1))

  // Equal ranges mean no separate closing name, as in a self-closing tag; names that differ are
  // not synchronized.
  if (openTagNameRange == closeTagNameRange || !openTagNameText.contentEquals(closeTagNameText))
    return null

  val openTagRangeMarker = RangeMarkerId(UID.random())
  val closeTagRangeMarker = RangeMarkerId(UID.random())

  // Markers track both names through later edits, so each can be found again after the other
  // changes.
  createRangeMarker(document, openTagNameRange.start, openTagNameRange.end, true, true, openTagRangeMarker)
  createRangeMarker(document, closeTagNameRange.start, closeTagNameRange.end, true, true, closeTagRangeMarker)

  // The range holding the caret comes first; a caret outside the opening name is treated as being
  // in the closing one.
  return when (caret.offset) {
    in openTagNameRange.start..openTagNameRange.end -> XmlTagNameRanges(openTagRangeMarker, closeTagRangeMarker)
    else -> XmlTagNameRanges(closeTagRangeMarker, openTagRangeMarker)
  }
}

// Finds the tag whose name is empty, i.e. the parent of a "<>" or "</>" leaf at the offset.
fun tagByEmptyName(tw: SyntaxNode, offset: Long): SyntaxNode? {
  val leafNode = tw.leafByOffset(offset)?.takeIf { it.text.contentEquals("<>") || it.text.contentEquals("</>") }
  return leafNode?.parent()?.takeIf {
    with(getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class)) {
      (it.type as? PresentableNodeAspect ?: get(it.type)) == XmlTagDeclaration
    }
  }
}
