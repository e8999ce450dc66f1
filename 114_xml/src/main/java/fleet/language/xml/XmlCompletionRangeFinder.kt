package fleet.language.xml

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.com.jetbrains.lang.syntax.leafRight

/**
 * The text that a completion at [caret] replaces, and what kind of edit it is, found from [point], the leaf of the
 * syntax tree at the caret (or the last leaf when the caret stands at the end of the text). The token that counts is
 * the one the caret is in or right after: a name being typed is renamed ([CompletionRangeType.RenameStartTag],
 * [CompletionRangeType.RenameEndTag], [CompletionRangeType.RenameAttribute]) over its whole extent; right after `<` a
 * new tag starts, after `</` an end tag is named; in an attribute value its text is replaced, right after `=` (before
 * the quote) nothing is offered; white space in a start tag takes a new attribute, and text or white space between
 * tags is the body of a tag. Null where no completion applies (in a comment, after `/>`, ...).
 */
internal fun findXmlCompletionRangeOrNull(point: SyntaxNode, caret: Long): XmlCompletionRange? {
  // the token the caret is in, or the one it stands right after
  val token = if (point.startOffset >= caret && caret > 0) point.leafLeft() ?: point else point
  val afterToken = caret >= token.endOffset

  fun empty(type: CompletionRangeType) = XmlCompletionRange(caret, caret, type)
  fun whole(node: SyntaxNode, type: CompletionRangeType) = XmlCompletionRange(node.startOffset, node.endOffset, type)

  return when (token.type) {
    XmlElementType.XML_NAME, XmlElementType.XML_TAG_NAME -> {
      val parentType = token.parent()?.type
      val before = token.leafLeft()?.type
      when {
        parentType == XmlElementType.XML_ATTRIBUTE -> whole(token, CompletionRangeType.RenameAttribute)
        before == XmlElementType.XML_END_TAG_START -> whole(token, CompletionRangeType.RenameEndTag)
        before == XmlElementType.XML_START_TAG_START -> whole(token, CompletionRangeType.RenameStartTag)
        // a name after others in a start tag is an attribute that has no value yet
        parentType == XmlElementType.XML_TAG -> whole(token, CompletionRangeType.RenameAttribute)
        else -> null
      }
    }
    XmlElementType.XML_START_TAG_START -> if (afterToken) empty(CompletionRangeType.NewTag) else null
    XmlElementType.XML_END_TAG_START -> if (afterToken) empty(CompletionRangeType.RenameEndTag) else null
    XmlElementType.XML_EQ -> if (afterToken) empty(CompletionRangeType.BeforeAttributeValue) else null
    XmlElementType.XML_ATTRIBUTE_VALUE_START_DELIMITER -> when {
      !afterToken -> empty(CompletionRangeType.BeforeAttributeValue)
      else -> {
        // the value after the opening quote, empty when the quotes stand together
        val value = token.leafRight()?.takeIf { it.type == XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN }
        if (value != null) whole(value, CompletionRangeType.AttributeValue) else empty(CompletionRangeType.AttributeValue)
      }
    }
    XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN -> whole(token, CompletionRangeType.AttributeValue)
    XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER ->
      // right before the closing quote of an empty value
      if (!afterToken) empty(CompletionRangeType.AttributeValue) else null
    XmlElementType.XML_DATA_CHARACTERS -> whole(token, CompletionRangeType.Data)
    XmlElementType.XML_TAG_END -> if (afterToken) empty(CompletionRangeType.InTagBody) else empty(CompletionRangeType.NewAttribute)
    XmlElementType.XML_WHITE_SPACE, XmlElementType.XML_REAL_WHITE_SPACE, TokenType.WHITE_SPACE -> {
      val parent = token.parent()
      when (parent?.type) {
        // white space inside a tag: before the `>` of its start tag it separates attributes, after it the body begins
        XmlElementType.XML_TAG -> {
          var sibling = token.prevSibling()
          var inBody = false
          while (sibling != null) {
            if (sibling.type == XmlElementType.XML_TAG_END) { inBody = true; break }
            sibling = sibling.prevSibling()
          }
          if (inBody) empty(CompletionRangeType.InTagBody) else empty(CompletionRangeType.NewAttribute)
        }
        XmlElementType.XML_ATTRIBUTE -> empty(CompletionRangeType.NewAttribute)
        XmlElementType.XML_TEXT, XmlElementType.XML_DOCUMENT -> empty(CompletionRangeType.InTagBody)
        else -> null
      }
    }
    else -> null
  }
}
