/*
 * Tells the indenter how XML tokens split: whitespace holding a line feed is a new line, other
 * whitespace a space; indenting starts at the given base node, else the root.
 */
package fleet.language.xml.formater

import boringFormatter.indenter.IndentParserSpecific
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.xml.isXmlWhiteSpace
import kotlin.ranges.LongRange

class XmlIndentParserSpecific(val baseNode: SyntaxNode? = null) : IndentParserSpecific {

  override fun getBaseNode(root: SyntaxNode, range: LongRange): SyntaxNode {
    return baseNode ?: root
  }

  override fun isNewLine(token: SyntaxNode): Boolean {
    return token.isXmlWhiteSpace() && token.text.contains("\n")
  }

  override fun isSpace(token: SyntaxNode): Boolean {
    return token.isXmlWhiteSpace() && !token.text.contains("\n")
  }
}
