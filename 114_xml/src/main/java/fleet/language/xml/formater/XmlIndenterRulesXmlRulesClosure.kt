package fleet.language.xml.formater

import boringFormatter.indenter.IndentingRulesBuilder
import boringFormatter.lastRightSibling
import fleet.com.intellij.psi.xml.XmlElementType

/**
 * Indent rule for a tag body, from its start up to the closing tag.
 */
internal object XmlIndenterRulesXmlRulesClosure : (IndentingRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt { isBeforeStartOfXmlTagBody() }
    // the tag body ends before the start of the closing tag
    rule.endsBefore { lastRightSibling(XmlElementType.XML_END_TAG_START) }
    rule.collapsable = true
  }
}
