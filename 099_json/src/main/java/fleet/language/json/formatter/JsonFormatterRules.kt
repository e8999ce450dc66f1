/*
 * Holds the JSON formatter's spacing, line-break and indenting rule sets, each built lazily on
 * first read. The spacer and line-break sets come from closure objects, and the indenting set is
 * built inline with one rule for arrays and one for objects.
 */
package fleet.language.json.formatter

import boringFormatter.breaker.LineBreakRulesSet
import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.indentingRules
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.lastLeaf

val jsonSpacerRuleSet: SpacerRulesSet by lazy(JsonFormatterRulesJsonSpacerRuleSetClosure2)

val jsonLineBreakRuleSet: LineBreakRulesSet by lazy(JsonFormatterRulesJsonLineBreakRuleSetClosure2)

val jsonIndentingRulesSet: IndenterRulesSet by lazy {
  indentingRules {
    rule("inside-array") {
      startsAt {
        type == JsonElementTypes.ARRAY
      }
      // The region stops before the node's last leaf, so in [1, 2] the closing bracket stays
      // outside the rule.
      endsBefore {
        lastLeaf()
      }

      setCollapsable(true)
    }

    rule("inside-object") {
      startsAt {
        type == JsonElementTypes.OBJECT
      }
      endsBefore {
        lastLeaf()
      }

      setCollapsable(true)
    }
  }
}
