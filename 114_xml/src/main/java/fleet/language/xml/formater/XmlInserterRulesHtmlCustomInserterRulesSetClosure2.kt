/*
 * Builds a fresh HTML replacer rules set on each invoke. It holds the rule from
 * xmlSpacePreserveReplacerRule, a JavaScript injection rule supplied as one ready-made object, and
 * a CSS injection rule whose start, end and calculator come from three separate objects.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.CustomReplacerRulesSet
import boringFormatter.breaker.customReplacerRules

internal object XmlInserterRulesHtmlCustomInserterRulesSetClosure2 : () -> CustomReplacerRulesSet {
  override fun invoke(): CustomReplacerRulesSet = customReplacerRules {
    xmlSpacePreserveReplacerRule()
    rule("html:js-injection", XmlInserterRulesHtmlCustomInserterRulesSetClosure2x1x1)
    rule("html:css-injection") {
      startsAfter(XmlInserterRulesHtmlCustomInserterRulesSetClosure2x1x2x1)
      endsAfter(XmlInserterRulesHtmlCustomInserterRulesSetClosure2x1x2x2)
      calculator(XmlInserterRulesHtmlCustomInserterRulesSetClosure2x1x2x3)
    }
  }
}
