/*
 * Configures a spacing rule to match pairs with XML_TEXT on the left and XML_END_TAG_START on the
 * right; both conditions must hold.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.language.xml.typeIs

internal object XmlInserterRulesXmlRulesClosure9 : ((SpacerRulesBuilder.RuleBuilder) -> Unit) {
  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      L typeIs XmlElementType.XML_TEXT && R typeIs XmlElementType.XML_END_TAG_START
    }
  }
}
