/*
 * Decides which closing tag, if any, to insert when '>' is typed at an offset. It finds the leaf
 * under the caret and locates the enclosing tag. It rejects tags that are not declarations, tags
 * that are already closed and HTML singleton tags. A null result means insert nothing. Otherwise
 * it returns "</name>", or "</>" for an empty fragment when fragment handling is on and the tag is
 * unbalanced.
 */
@file:JvmName("XmlGtHandlerKt")

package fleet.language.xml

import fleet.ast.NodeAspectProvider
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.firstLeaf

internal fun getXmlGtCloseTagInsert(
  root: SyntaxNode,
  offset: Long,
  handleTagFragments: Boolean,
  aspectProvider: NodeAspectProvider
): String? {
  val leaf = root.getLeafUnderTheCaret(offset) ?: return null
  if (!leaf.canEndTagBeInsertedIntoLeaf(offset)) return null
  // At the very start of a leaf the caret belongs to the token before it, so the previous
  // non-whitespace token is used instead.
  var leafAtCaret = if (offset == leaf.startOffset) {
    leaf.prevNonXmlWsToken() ?: return null
  } else {
    leaf
  }
  val tag = getTag(leafAtCaret, root, offset) ?: return null
  if (!aspectProvider.isTagDeclaration(tag)) return null
  // The caret sits right after '<' and a tag name follows, so there is nothing to close yet.
  if (leafAtCaret.type == XmlElementType.XML_START_TAG_START && leafAtCaret.nextNonXmlWsToken()?.isTagName() == true) {
    return null
  }
  val fullTagName = tag.xmlTagName() ?: ""
  // Only the part of the tag name before the caret gets closed
  var tagName: CharSequence = fullTagName
  // The caret is inside a name token. For the name "div" with the caret one character past its
  // start, the length is 1, giving "d" and the result "</d>".
  if (leafAtCaret.isTagName() && offset > leafAtCaret.startOffset && offset < leafAtCaret.endOffset) {
    tagName = leafAtCaret.text.subSequence(0, (offset - leafAtCaret.startOffset).toInt())
  }
  if (tagName.length == fullTagName.length) {
    // We are at the end of an existing tag name, the tag may already be closed
    if (tag.isClosedTag()) return null

    // Singleton HTML tags need no closing tag
    if (tag.isSingletoneHtmlTag()) return null
  }

  // An empty name gives "</>" only for fragments, and only when the matcher finds the tag
  // unbalanced.
  if (tagName.isEmpty()) { // <|
    val firstToken = tag.firstLeaf() ?: return null
    if (handleTagFragments && firstToken.type == XmlElementType.XML_START_TAG_START) {
      if (!UndoneXmlBraceMatcher.isUndoneXmlTagBalanced(tag, offset, aspectProvider)) {
        return "</>"
      }
    }
    return null
  }

  if (UndoneXmlBraceMatcher.isUndoneXmlTagBalanced(tag, offset, aspectProvider)) {
    return null
  }

  return "</$tagName>"
}
