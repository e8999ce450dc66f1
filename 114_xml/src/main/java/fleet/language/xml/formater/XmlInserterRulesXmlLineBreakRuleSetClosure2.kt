/*
 * Builds the XML line-break rules set by calling xmlRules with XmlElementType.XML_TAG as the tag
 * element type.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.LineBreakRulesSet
import boringFormatter.breaker.lineBreakRules
import fleet.com.intellij.psi.xml.XmlElementType

internal object XmlInserterRulesXmlLineBreakRuleSetClosure2 : () -> LineBreakRulesSet {
  override fun invoke(): LineBreakRulesSet = lineBreakRules {
    xmlRules(XmlElementType.XML_TAG)
  }
}
