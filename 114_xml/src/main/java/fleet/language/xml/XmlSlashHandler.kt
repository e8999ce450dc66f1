package fleet.language.xml

import andel.editor.Caret
import andel.editor.TransientEditor
import andel.editor.moveCaret
import andel.operation.Operation
import fleet.ast.NodeAspectProvider
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafRight

/**
 * On '/' right before the '>' of an empty element, `<a|></a>` becomes `<a/>|`: the '>' and the
 * end tag that follows it at once are replaced by "/>". False when the caret is anywhere else.
 */
internal fun tryTransformIntoSelfClosingTag(editor: TransientEditor, caret: Caret, leafAtCaret: SyntaxNode?): Boolean {
  val tagEnd = leafAtCaret ?: return false
  if (tagEnd.type != XmlElementType.XML_TAG_END || tagEnd.startOffset != caret.offset) return false
  val endTagStart = tagEnd.leafRight() ?: return false
  if (endTagStart.type != XmlElementType.XML_END_TAG_START) return false
  val tag = tagEnd.parent() ?: return false
  if (endTagStart.parent() != tag) return false
  var last: SyntaxNode = endTagStart
  while (last.type != XmlElementType.XML_TAG_END) {
    last = last.leafRight() ?: return false
    if (last.parent() != tag) return false
  }
  val text = editor.document.text
  val start = tagEnd.startOffset
  val end = last.endOffset
  val removed = text.view().charSequence(start.toInt(), end.toInt()).toString()
  editor.document.edit(Operation.replaceAt(start, removed, "/>", text.charCount))
  editor.moveCaret(start + 2)
  return true
}

/**
 * True when the caret is in a start tag that is not finished yet, after its name and outside its
 * attribute values, so that '/' can complete it as `<a attr/>`.
 */
internal fun canTagBeCompleted(root: SyntaxNode, caret: Caret, leafAtCaret: SyntaxNode?, aspectProvider: NodeAspectProvider): Boolean {
  val leaf = leafAtCaret ?: return false
  val offset = caret.offset
  if (leaf.type == XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN && offset > leaf.startOffset) return false
  val tag = getTag(leaf, root, offset) ?: return false
  if (!aspectProvider.isTagDeclaration(tag) || tag.isClosedTag()) return false
  val name = tag.findFirstChildOfType { it.isTagName() } ?: return false
  return offset >= name.endOffset
}

private fun SyntaxNode.findFirstChildOfType(predicate: (SyntaxNode) -> Boolean): SyntaxNode? {
  var child = firstChild()
  while (child != null) {
    if (predicate(child)) return child
    child = child.nextSibling()
  }
  return null
}
