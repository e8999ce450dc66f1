/*
 * Case-insensitive predicate matching tag-name nodes whose text equals the given tag name.
 */
package fleet.language.xml

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class XmlAstUtilsXmlFistTagClosure1x1(private val tagName: String) : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean =
    if (it.isTagName()) {
      // Lowercasing both sides lets "DIV" match "div".
      it.text.toString().lowercase() ==  tagName.lowercase()
    }
    else {
      false
    }
}
