/*
 * Configures a spacing rule to match node pairs whose right node is an XML_EQ token, whatever the
 * left node is.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.language.xml.typeIs

internal object XmlInserterRulesXmlRulesClosure3 : (SpacerRulesBuilder.RuleBuilder) -> Unit {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R -> R typeIs XmlTokenType.XML_EQ }
  }
}
