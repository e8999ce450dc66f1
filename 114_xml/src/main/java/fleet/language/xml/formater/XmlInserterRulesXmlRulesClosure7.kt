/*
 * Configures a spacing rule to match node pairs where both sides are XML_DATA_CHARACTERS, so one
 * data node alone on either side does not match.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.SpacerRulesBuilder
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.language.xml.typeIs

internal object XmlInserterRulesXmlRulesClosure7 : ((SpacerRulesBuilder.RuleBuilder) -> Unit) {

  override fun invoke(rule: SpacerRulesBuilder.RuleBuilder) {
    rule.on { L, R ->
      L typeIs XmlElementType.XML_DATA_CHARACTERS &&  R typeIs XmlElementType.XML_DATA_CHARACTERS
    }
  }
}
