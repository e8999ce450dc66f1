/*
 * Builds the XML replacer rules set, which holds only the rule from xmlSpacePreserveReplacerRule
 * and none of the HTML injection rules.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.CustomReplacerRulesSet
import boringFormatter.breaker.customReplacerRules

internal object XmlInserterRulesXmlCustomInserterRulesSetClosure2 : () -> CustomReplacerRulesSet {
  override fun invoke(): CustomReplacerRulesSet = customReplacerRules {
    xmlSpacePreserveReplacerRule()
  }
}
