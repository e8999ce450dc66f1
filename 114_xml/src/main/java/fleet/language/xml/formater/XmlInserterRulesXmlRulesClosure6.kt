/*
 * Configures a spacing rule to match node pairs whose right node is either XML_TAG_END or
 * XML_EMPTY_ELEMENT_END, whatever the left node is.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.language.xml.typeIs

internal object XmlInserterRulesXmlRulesClosure6 : ((SpacerRulesBuilder.RuleBuilder) -> Unit) {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      R typeIs XmlElementType.XML_TAG_END || R typeIs XmlElementType.XML_EMPTY_ELEMENT_END
    }
  }
}
