package fleet.language.xml.formater

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

// Matches data characters directly inside a CDATA section.
internal object XmlIndenterRulesXmlRulesClosure3x1 : (SyntaxNode) -> Boolean by {
  /**
   * Parent is checked first; a node without a parent never matches, since null differs from
   * XML_CDATA.
   */
  it.parent()?.type == XmlElementType.XML_CDATA && it.type == XmlElementType.XML_DATA_CHARACTERS
}
