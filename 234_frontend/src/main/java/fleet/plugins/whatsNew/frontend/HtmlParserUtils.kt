package fleet.plugins.whatsNew.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.getAspectMap
import fleet.language.xml.XmlTagDeclaration
import fleet.language.xml.isXmlText
import fleet.language.xml.xmlTagAttributeValue
import org.apache.commons.lang3.StringEscapeUtils

/**
 * Get information about the link object, such as `href` and `text`
 */
internal fun SyntaxNode.linkAttrs(): LinkAttrs {
  // Title is the concatenated text of all nested text nodes; href comes from the tag attribute.
  return LinkAttrs(
    title = collectTextRecursively().toString(),
    url = xmlTagAttributeValue("href")
  )
}

/**
 * Collect text from the descending xml text elements recursively
 */
internal fun SyntaxNode.collectTextRecursively(stringBuilder: StringBuilder = StringBuilder()): StringBuilder {
  // Depth-first walk: text children are appended in document order, and every other child is
  // descended into.
  for (child in children()) {
    if (child.isXmlText()) {
      stringBuilder.append(child.unescapedText())
    }
    else {
      child.collectTextRecursively(stringBuilder)
    }
  }
  // Returns the same builder it was given, so recursive calls all append to one buffer.
  return stringBuilder
}

internal fun SyntaxNode.unescapedText(): String {
  // Newlines become spaces before entity decoding, so "a\nb&amp;c" yields "a b&c".
  return StringEscapeUtils.unescapeHtml4(text.toString().replace("\n", " "))
}

internal fun SyntaxNode.isXmlTag(): Boolean {
  val aspectMap = getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class)
  // The node type itself may already be the aspect; otherwise look it up in the map
  val aspect = type as? PresentableNodeAspect ?: aspectMap.get(type)
  // True only when the resolved aspect is an XML tag declaration.
  return aspect is XmlTagDeclaration
}
