/*
 * Sets up a collapsable indenting rule for a closing tag. It starts at the '</' token and ends
 * before the first right sibling of type XML_TAG_END.
 */
package fleet.language.xml.formater

import boringFormatter.firstRightSibling
import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.intellij.psi.xml.XmlElementType

internal object XmlIndenterRulesGeneralRulesForXmlAndHtmlClosure3 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt { this.type == XmlElementType.XML_END_TAG_START }
    rule.endsBefore {
      // A closing tag has no '/>' form, so only XML_TAG_END is checked.
      firstRightSibling { it.type == XmlElementType.XML_TAG_END }
    }
    rule.collapsable = true
  }
}
