/*
 * Sets up one collapsable indenting rule. It starts where the predicate object
 * XmlIndenterRulesGeneralRulesForXmlAndHtmlClosure2x1 matches. It ends before the first right
 * sibling that closes an opening tag, either a plain one or a self-closing one.
 */
package fleet.language.xml.formater

import boringFormatter.firstRightSibling
import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.intellij.psi.xml.XmlElementType

internal object XmlIndenterRulesGeneralRulesForXmlAndHtmlClosure2 : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt(XmlIndenterRulesGeneralRulesForXmlAndHtmlClosure2x1)
    // the rule ends before the closing '>' or '/>' of the tag
    rule.endsBefore {
      // Both tag-end types are tested, so `<a x="1">` and `<a x="1"/>` end the rule at the same
      // point.
      firstRightSibling { it.type == XmlElementType.XML_TAG_END || it.type == XmlElementType.XML_EMPTY_ELEMENT_END }
    }
    rule.collapsable = true
  }
}
