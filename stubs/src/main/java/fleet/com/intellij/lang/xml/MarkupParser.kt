// Serves the stand-ins of the XML, HTML and Vue parsers of the maker's language support, which no part holds: the
// tags, attributes and text that the XML part's typed handlers, Enter handler, indenters and folding read.
package fleet.com.intellij.lang.xml

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.com.intellij.xml.util.HtmlUtil

/**
 * Marks the tokens of a [fleet.com.intellij.lexer.MarkupLexer] as the file's [document], which holds its tags: a [tag]
 * node holds `<`, its name, its [XmlElementType.XML_ATTRIBUTE]s (name, `=` and an [XmlElementType.XML_ATTRIBUTE_VALUE]),
 * `>` or `/>`, then its content (runs of data characters as [XmlElementType.XML_TEXT], the tags in it) and its end tag
 * `</`, name, `>`. A start tag left without `>` ends at once; a tag whose end tag is missing ends where the end tag of a
 * tag around it stands; outside [html] both are marked as errors there; an end tag of no open tag stays in the content
 * as it is. With [html], the tags that never have
 * an end tag (`br`, `img`, …) end after their `>` and names match in any case; the content of the tags named in
 * [rawText] is text up to their end tag (HTML's `script` and `style`, whose text the lexer splits as markup).
 */
class MarkupParser(private val document: IElementType, private val tag: IElementType, private val html: Boolean = false,
                   private val rawText: Set<String> = emptySet()) : PsiParser, LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val file = builder.mark()
    val doc = builder.mark()
    content(builder, ArrayList())
    doc.done(document)
    file.done(root)
  }

  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    parseLight(root, builder)
    throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
  }

  /** Text, comments and tags up to the end tag of one of the [open] tags (or the end). */
  private fun content(b: PsiBuilder, open: MutableList<String>) {
    while (!b.eof()) {
      when (b.tokenType) {
        XmlTokenType.XML_START_TAG_START -> if (b.tokenText == "<?") skipPast(b, XmlTokenType.XML_EMPTY_ELEMENT_END) else tag(b, open)
        XmlTokenType.XML_END_TAG_START -> {
          val name = endTagName(b)
          if (open.any { same(it, name) }) return
          skipPast(b, XmlTokenType.XML_TAG_END)
        }
        XmlElementType.XML_DATA_CHARACTERS -> {
          val text = b.mark()
          while (b.tokenType == XmlElementType.XML_DATA_CHARACTERS) b.advanceLexer()
          text.done(XmlElementType.XML_TEXT)
        }
        else -> b.advanceLexer()
      }
    }
  }

  private fun tag(b: PsiBuilder, open: MutableList<String>) {
    val marker = b.mark()
    b.advanceLexer()
    val name = if (isName(b.tokenType)) b.tokenText!!.also { b.advanceLexer() } else ""
    while (!b.eof() && b.tokenType !in TAG_ENDS) if (b.tokenType == XmlTokenType.XML_NAME || b.tokenType == XmlTokenType.XML_EQ) attribute(b) else b.advanceLexer()
    if (b.tokenType == XmlTokenType.XML_TAG_END) {
      b.advanceLexer()
      if (!(html && HtmlUtil.isSingleHtmlTag(name, false))) {
        if (name.lowercase() in rawText && !atEndTagOf(b, name)) {
          val text = b.mark()
          while (!b.eof() && !atEndTagOf(b, name)) b.advanceLexer()
          text.done(XmlElementType.XML_TEXT)
        }
        open.add(name)
        content(b, open)
        open.removeAt(open.size - 1)
        if (atEndTagOf(b, name)) skipPast(b, XmlTokenType.XML_TAG_END) else if (!html) b.error("Element $name is not closed")
      }
    } else if (b.tokenType == XmlTokenType.XML_EMPTY_ELEMENT_END) {
      b.advanceLexer()
    } else if (!html) {
      b.error("'>' expected")
    }
    marker.done(tag)
  }

  private fun attribute(b: PsiBuilder) {
    val attribute = b.mark()
    if (b.tokenType == XmlTokenType.XML_NAME) b.advanceLexer()
    if (b.tokenType == XmlTokenType.XML_EQ) {
      b.advanceLexer()
      val value = b.mark()
      if (b.tokenType == XmlElementType.XML_ATTRIBUTE_VALUE_START_DELIMITER) {
        b.advanceLexer()
        if (b.tokenType == XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN) b.advanceLexer()
        if (b.tokenType == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) b.advanceLexer()
        value.done(XmlElementType.XML_ATTRIBUTE_VALUE)
      } else if (b.tokenType == XmlTokenType.XML_NAME) {
        b.advanceLexer()
        value.done(XmlElementType.XML_ATTRIBUTE_VALUE)
      } else {
        value.drop()
      }
    }
    attribute.done(XmlElementType.XML_ATTRIBUTE)
  }

  /** The name after the `</` here ("" for none), the builder left where it was. */
  private fun endTagName(b: PsiBuilder): String {
    val at = b.mark()
    b.advanceLexer()
    val name = if (isName(b.tokenType)) b.tokenText!! else ""
    at.rollbackTo()
    return name
  }

  private fun atEndTagOf(b: PsiBuilder, name: String): Boolean = b.tokenType == XmlTokenType.XML_END_TAG_START && same(name, endTagName(b))

  /** Passes the tokens up to the first of [type] (which it passes too), or up to the next tag start. */
  private fun skipPast(b: PsiBuilder, type: IElementType) {
    b.advanceLexer()
    while (!b.eof() && b.tokenType != XmlTokenType.XML_START_TAG_START && b.tokenType != XmlTokenType.XML_END_TAG_START) {
      val passed = b.tokenType
      b.advanceLexer()
      if (passed == type) return
    }
  }

  private fun isName(type: IElementType?): Boolean = type == XmlTokenType.XML_TAG_NAME || type == XmlTokenType.XML_NAME

  private fun same(a: String, b: String): Boolean = a.equals(b, ignoreCase = html)

  private companion object {
    val TAG_ENDS = setOf(XmlTokenType.XML_TAG_END, XmlTokenType.XML_EMPTY_ELEMENT_END, XmlTokenType.XML_START_TAG_START, XmlTokenType.XML_END_TAG_START)
  }
}
