/*
 * Configures a spacing rule to match node pairs whose left node is an XML_EQ token, whatever the
 * right node is.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.psi.xml.XmlTokenType
import fleet.language.xml.typeIs

internal object XmlInserterRulesXmlRulesClosure4 : ((SpacerRulesBuilder.RuleBuilder) -> Unit) {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R -> L typeIs XmlTokenType.XML_EQ }
  }
}
