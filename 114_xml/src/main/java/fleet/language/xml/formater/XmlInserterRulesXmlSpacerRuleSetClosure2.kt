/*
 * Builds the XML spacer rules set by calling xmlRules with no arguments.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.breaker.spacerRules

internal object XmlInserterRulesXmlSpacerRuleSetClosure2 : () -> SpacerRulesSet {
  override fun invoke(): SpacerRulesSet = spacerRules {
    xmlRules()
  }
}
