package fleet.language.xml

import fleet.ast.NodeAspectProvider
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.com.intellij.xml.util.HtmlUtil
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.findLastChild
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.com.jetbrains.lang.syntax.leafRight
import fleet.com.jetbrains.lang.syntax.next
import fleet.frontend.lang.PresentableNodeAspect

fun NodeAspectProvider.isTagDeclaration(node: SyntaxNode?): Boolean =
  node != null
  && (node.isTag() ||
      getAspect(PresentableNodeAspect, node.type) == XmlTagDeclaration)

/**
 * Returns the raw value text without quotes, `""` for a quoted empty value like `attr=""`, and
 * null when no value node exists or the quoted form is incomplete.
 */
fun SyntaxNode.xmlAttributeValueText(): CharSequence? {
  val value = xmlAttributeValueNode() ?: return null
  return value.findFirstChild(XmlAstUtilsXmlAttributeValueTextValueTokenClosure)?.text
         ?: if (value.findFirstChild(XmlAstUtilsXmlAttributeValueTextClosure) == null) null
         else if (value.findFirstChild(XmlAstUtilsXmlAttributeValueTextClosure2) == null) null
         // Value is empty: ""
         else ""
}

fun SyntaxNode.xmlAttributeValueNode(): SyntaxNode? =
  findFirstChild(XmlAstUtilsXmlAttributeValueNodeClosure)

/**
 * `attributeName` stands for the name of an attribute, e.g. "attr" in `<a attr="value"/>`,
 *  where `<a attr="value"/>` is the given [XmlTag]
 */

fun SyntaxNode.xmlTagAttributeValue(attributeName: String): String? = xmlAttribute(attributeName)
  ?.xmlAttributeValueText()
  ?.toString()

/**
 * Returns the name of this attribute, including the namespace, if it exists.
 *
 * Considers only properly structured attributes like `<tag attr="value"/>`.
 * Returns `null` in the presence of a structural error.
 */
fun SyntaxNode.xmlAttributeName(): CharSequence? {
  // Each later check returns null rather than guessing, so `attr value` without `=` or with a
  // missing value yields no name.
  val attr = findFirstChild(XmlElementType.XML_NAME) ?: return null
  // Walks leaves rather than siblings so that whitespace split into separate tokens between name
  // and `=` is skipped.
  val rightEq = attr.nextLeafExcept(XmlTokenType.WHITESPACES) ?: return null
  if (rightEq.type != XmlElementType.XML_EQ) return null

  // After `=`, next() is used instead of a leaf walk because the value is a composite node, not a
  // leaf.
  val rightValue = rightEq.nextExcept(XmlTokenType.WHITESPACES) ?: return null
  if (rightValue.type != XmlElementType.XML_ATTRIBUTE_VALUE) return null

  return attr.text
}

fun SyntaxNode.xmlElementName(): CharSequence? = children().firstOrNull { it.isTagName() }?.text

fun SyntaxNode.xmlIncludingTagNode(): SyntaxNode? = if (type == XmlElementType.XML_TAG)
  this
else
  ancestorOfType(XmlElementType.XML_TAG)

fun SyntaxNode.xmlAttribute(attributeName: String): SyntaxNode? = findFirstChild {
  it.type == XmlElementType.XML_ATTRIBUTE &&
  it.findFirstChild(XmlAstUtilsXmlAttributeClosure1x1(attributeName)) != null
}

fun SyntaxNode.xmlFistTag(tagName: String): SyntaxNode? = findFirstChild {
  it.type == XmlElementType.XML_TAG
  && it.findFirstChild(XmlAstUtilsXmlFistTagClosure1x1(tagName)) != null
}

fun SyntaxNode.xmlTags(tagName: String): Sequence<SyntaxNode> =
  children().filter { it.type == XmlElementType.XML_TAG
                      && it.findFirstChild(XmlAstUtilsXmlTagsClosure1x1(tagName)) != null }

fun SyntaxNode.xmlTagName(): String? {
  // An empty name token counts as no name, so callers never receive `""`.
  return name()?.text?.toString()?.ifEmpty { null }
}

internal fun SyntaxNode.isXmlText(): Boolean = type == XmlElementType.XML_TEXT

internal fun isXmlWhiteSpace(type: Any): Boolean =
  type == TokenType.WHITE_SPACE || type == XmlTokenType.XML_REAL_WHITE_SPACE

/**
 * The next* and leftLeaf* loops skip every node whose type is in the excluded set and return the
 * first other node. They return null once the tree runs out, never the start node itself.
 */
internal fun SyntaxNode.nextExcept(except: TokenSet): SyntaxNode? {
  var next = this
  while (true) {
    next = next.next() ?: return null
    if (next.type is IElementType && (next.type as IElementType) in except) continue
    return next
  }
}

internal fun SyntaxNode.nextLeafExcept(except: TokenSet): SyntaxNode? {
  var next = this
  while (true) {
    next = next.leafRight() ?: return null
    if (next.type is IElementType && (next.type as IElementType) in except) continue
    return next
  }
}

internal inline fun SyntaxNode.nextNonXmlWs(f: (SyntaxNode) -> Boolean): SyntaxNode? {
  var node = nextNonXmlWs()
  while (node != null) {
    if (f(node)) return node
    node = node.nextNonXmlWs()
  }
  return null
}

/**
 * Ancestor is a parent of yours, no matter how far up
 **/
internal inline fun SyntaxNode.ancestorOfType(type: Any): SyntaxNode? {
  var ancestor = parent()
  while (ancestor != null && ancestor.type != type)
    ancestor = ancestor.parent()
  return ancestor
}

/**
 * Consider an xml tag of the form `<tag>*</tag>` or `<tag/>` where `*` is a sequence of
 *  tokens/subtags. This [SyntaxNode] corresponds to the whole `<tag>*</tag>`  or to `<tag/>`.
 */
internal fun SyntaxNode?.isTag() = this?.type in arrayOf(XmlElementType.HTML_TAG, XmlElementType.XML_TAG)

/**
 * Is an HTML Tag which lacks its closing part, i.e.
 * it has neither a closing part nor a slash in its start part.
 */
internal fun SyntaxNode.isSingletoneHtmlTag(): Boolean {
  // A tag without a name is never treated as a singleton. Only HTML_TAG nodes qualify, never
  // XML_TAG.
  val tagName = xmlTagName() ?: return false
  return type == XmlElementType.HTML_TAG && HtmlUtil.isSingleHtmlTag(tagName, false)
}

internal fun SyntaxNode.tagIsOpenedAndClosed(): Boolean {
  val tagName = xmlTagName() ?: return false
  // The last `</` is used so that nested closing tags earlier in the children do not match.
  val endTagNameSequence = findLastChild(XmlElementType.XML_END_TAG_START) ?: return false
  return endTagNameSequence.isEndTagStart(tagName)
}

// Could possibly be converted into a leaf operation
internal fun SyntaxNode.nextNonWhiteSpaceIsOnTheSameLine(): Boolean {
  // Recurses across consecutive whitespace leaves until it finds one with a newline (false) or a
  // non-space leaf (true). It returns false at the end of the tree.
  val pointedNode = leafRight() ?: return false
  if (pointedNode.isXmlWhiteSpace()) {
    return if (pointedNode.text.contains("\n")) {
      false
    } else pointedNode.nextNonWhiteSpaceIsOnTheSameLine()
  } else return true // A non-space symbol.
}

internal fun SyntaxNode?.isStartTagName(): Boolean {
  // Check if the node corresponds to the name of an html tag inside a < pattern.
  // Example: <a|>
  if (this == null) return false
  // Only a name immediately preceded by `<` counts, so `</a` names and attribute names are
  // excluded.
  if (!isTagName()) return false // Is <a|> with the caret before the >     and after the a
  val pointedNodeBefore = leafLeft()
  return pointedNodeBefore.typeIs(XmlElementType.XML_START_TAG_START)
}

internal fun SyntaxNode?.isEndTagStart(tagName: String): Boolean {
  // An end tag has the form `</name>`
  if (this == null) return false

  if (type != XmlElementType.XML_END_TAG_START) return false

  // Siblings are compared strictly. Whitespace between `</`, the name and `>` makes the check
  // fail.
  val maybeName = nextSibling()

  if (maybeName == null || !maybeName.isTagName()) return false

  // todo Need text searching utils here in order to ignore whitespaces, etc.
  if (maybeName.text.toString() != tagName) return false

  val tagClosing = maybeName.nextSibling()
  if (tagClosing?.type != XmlElementType.XML_TAG_END) return false

  return true
}

internal fun SyntaxNode.isSelfClosedTag(): Boolean {
  if (type != XmlElementType.XML_TAG) return false
  // Only XML_TAG is checked; an HTML_TAG ending in `/>` returns false here.
  return lastChild()?.type == XmlElementType.XML_EMPTY_ELEMENT_END
}

/**
 * General xml tag condition, such that all the types of closing comply.
 */
internal fun SyntaxNode.isClosedTag(): Boolean {
  // True for a `>` anywhere among the children or a trailing `/>`, so an opened but unclosed `<a>`
  // also counts as closed.
  if (findFirstChild(XmlElementType.XML_TAG_END) != null) return true
  if (findLastChild(XmlElementType.XML_EMPTY_ELEMENT_END) != null) return true
  return false
}

internal fun SyntaxNode.isTagName(): Boolean =
  type in arrayOf(XmlElementType.XML_NAME, XmlElementType.XML_TAG_NAME)

internal fun SyntaxNode.name(): SyntaxNode? = children().firstOrNull { it.isTagName() }

internal fun SyntaxNode.closingName(): SyntaxNode? {
  // The last name child is taken as the closing name. If an error node sits between it and an
  // earlier name, the earlier name is returned. If the name directly follows `<`, it is the start
  // name, and the result is null.
  val node = children().lastOrNull { it.isTagName() } ?: return null
  val beforeNode = node.prevSibling()
  return if (beforeNode?.errorMessage != null && beforeNode.prevSibling()?.isTagName() == true)
    beforeNode.prevSibling()
  else if (beforeNode?.type == XmlTokenType.XML_START_TAG_START)
    null
  else
    node
}

internal inline fun SyntaxNode.nextSiblingExcept(except: TokenSet): SyntaxNode? {
  var next = this
  while (true) {
    next = next.nextSibling() ?: return null
    if (next.type is IElementType && (next.type as IElementType) in except) continue
    return next
  }
}

internal fun SyntaxNode.nextToken(): SyntaxNode? {
  var token = this
  while (true) {
    token = token.leafRight() ?: return null
    if (token.isToken()) return token
  }
}

internal fun SyntaxNode.prevToken(): SyntaxNode? {
  var token = this
  while (true) {
    token = token.leafLeft() ?: return null
    if (token.isToken()) return token
  }
}

/**
 * Zero-length leaves and composite nodes are not tokens, so prevToken and nextToken step over
 * empty placeholder nodes.
 */
internal fun SyntaxNode.isToken() = startOffset != endOffset && firstChild() == null

internal fun SyntaxNode.prevNonXmlWsToken(): SyntaxNode? {
  var prevToken = prevToken()
  while (prevToken != null && prevToken.isXmlWhiteSpace()) {
    prevToken = prevToken.prevToken()
  }
  return prevToken
}

internal fun SyntaxNode.nextNonXmlWsToken(): SyntaxNode? {
  var nextToken = nextToken()
  while (nextToken != null && nextToken.isXmlWhiteSpace()) {
    nextToken = nextToken.nextToken()
  }
  return nextToken
}

internal fun SyntaxNode.nextNonXmlWs(): SyntaxNode? {
  var nextNonWs = next()
  while (nextNonWs != null && nextNonWs.isXmlWhiteSpace()) {
    nextNonWs = nextNonWs.next()
  }
  return nextNonWs
}

internal fun SyntaxNode.nextNonXmlWsSibling(): SyntaxNode? {
  var nextNonWs = nextSibling()
  while (nextNonWs != null && nextNonWs.isXmlWhiteSpace()) {
    nextNonWs = nextNonWs.nextSibling()
  }
  return nextNonWs
}

internal inline fun SyntaxNode.leftLeafExcept(except: TokenSet): SyntaxNode? {
  var leaf = this
  while (true) {
    leaf = leaf.leafLeft() ?: return null
    if (leaf.type is IElementType && (leaf.type as IElementType) in except) continue
    return leaf
  }
}

internal inline fun SyntaxNode.leftLeafExcept(type: Any): SyntaxNode? {
  var leaf = this
  while (true) {
    leaf = leaf.leafLeft() ?: return null
    if (leaf.type is IElementType && (leaf.type as IElementType) == type) continue
    return leaf
  }
}

internal fun SyntaxNode.leftLeafExcept(type1: Any, type2: Any): SyntaxNode? {
  var leaf = this
  while (true) {
    leaf = leaf.leafLeft() ?: return null
    if (leaf.type == type1) continue
    if (leaf.type == type2) continue
    return leaf
  }
}

internal fun SyntaxNode.isXmlWhiteSpace(): Boolean {
  return type == TokenType.WHITE_SPACE ||
         type == XmlTokenType.XML_WHITE_SPACE ||
         type == XmlTokenType.XML_REAL_WHITE_SPACE
}

/**
 * Prefers the non-empty leaf at the offset. Otherwise falls back to the leaf one to the left, e.g.
 * when the caret sits at the end of the text or on an empty node.
 */
internal fun SyntaxNode.getLeafUnderTheCaret(offset: Long) = leafByOffset(offset)?.let {
  it.takeIf { it.startOffset != it.endOffset && it.children().count() == 0 }
}
  ?: leafByOffset(offset - 1)

@JvmName("leafUnderTheCaret")
internal fun getLeafUnderTheCaret(root: SyntaxNode, offset: Long) = root.getLeafUnderTheCaret(offset)

internal fun SyntaxNode.rightLeafExcept(type1: Any, type2: Any): SyntaxNode? {
  var leaf = this
  while (true) {
    leaf = leaf.leafRight() ?: return null
    if (leaf.type == type1) continue
    if (leaf.type == type2) continue
    return leaf
  }
}

/**
 * Resolves the tag at the caret in three passes: normalize the pointed leaf, step back over error
 * or whitespace tokens, then map the leaf to its tag. Returns null when the caret sits right after
 * a closing `>` of a start tag or just after a `/>`.
 */
internal fun getTag(point: SyntaxNode, root: SyntaxNode, offset: Long) = (point.let { point ->
  when {
    point.type == XmlElementType.XML_START_TAG_START || point.type == XmlElementType.XML_END_TAG_START -> {
      // A caret at `<` or `</` points at the next tag, so the leaf one offset to the left is used
      // instead, i.e. the token the caret actually follows.
      root.leafByOffset(offset - 1)
    }
    point.isXmlWhiteSpace() -> point.prevSiblingSkipXmlWhitespaces()
    else -> point
  }
}
  ?.let { point -> if (point.errorMessage != null || point.isXmlWhiteSpace()) point.prevNonXmlWsToken() else point }
  ?.let { goal ->
    when {
      // After `>` or right after `/>` the tag is already finished, so there is no tag to act on.
      // The `/>` case only counts when the caret is exactly one past its start, as in `<a/|>`.
      goal.type == XmlElementType.XML_TAG_END || (goal.type == XmlElementType.XML_EMPTY_ELEMENT_END && point.startOffset == offset - 1) -> {
        null
      }
      goal.type == XmlElementType.XML_START_TAG_START || goal.type == XmlElementType.XML_END_TAG_START || goal.isTagName() -> {
        // Caret right below the tag name
        goal.parent()
      }
      // The value token sits three levels below the tag (token, value, attribute, tag), so three
      // parent steps reach the tag. Null if the tree is shallower.
      goal.type == XmlElementType.XML_ATTRIBUTE_VALUE_END_DELIMITER || goal.type == XmlElementType.XML_ATTRIBUTE_VALUE -> {
        // Caret is inside the value of an attribute
        goal.parent()?.parent()?.parent() ?: run {
          null
        }
      }
      else -> goal
    }
  }
)

internal fun SyntaxNode.prevSiblingSkipXmlWhitespaces() = run {
  var prev = prevSibling()
  while (prev != null && prev.isXmlWhiteSpace()) {
    prev = prev.prevSibling()
  }
  prev
}


internal fun isAtStartOf(node: SyntaxNode, offset: Long, nodeType: Any) =
  (node.startOffset == offset && node.type == nodeType)


// Meaning never break normal code by added code, square brackets, etc.
internal fun SyntaxNode.canEndTagBeInsertedIntoLeaf(
  offset: Long,
): Boolean {
  // Composite or empty nodes never block insertion; only real tokens are inspected.
  if (!isToken()) return true

  if (isXmlWhiteSpace()) return true

  // Caret right before the closing delimiter of an attribute value
  if (isAtStartOf(this, offset, XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER)) {
    return false
  }
  // Caret strictly inside the token: only a start tag name placed after text or a tag end qualifies
  if (startOffset < offset && endOffset > offset) {
    if (!isTagName()) return false
    // todo it won't work with brackets `(` and `[`
    return prevSiblingSkipXmlWhitespaces()?.type == XmlElementType.XML_START_TAG_START
           && parent()?.prevSibling()?.let { it.type == XmlElementType.XML_TEXT || it.type == XmlElementType.XML_TAG_END }
           ?: false
  }
  return true
}
