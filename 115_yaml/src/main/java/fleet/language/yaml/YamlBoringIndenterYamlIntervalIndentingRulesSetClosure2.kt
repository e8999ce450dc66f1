/*
 * Builds the YAML interval indenting rule set: each invoke runs indentingRules and registers eight
 * named rules in order. Seven rules come from closure objects, three of which receive the builder
 * itself, and the last rule is written inline.
 */
package fleet.language.yaml

import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.indentingRules
import fleet.com.jetbrains.lang.syntax.lastLeaf

internal object YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2 : () -> IndenterRulesSet {

  override fun invoke(): IndenterRulesSet = indentingRules {
    rule("reindent: special increase when inside broken mapping and bad indent",
         YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x1)
    rule("reindent: increase when inside the mapping",
         YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x2)
    // Passing this gives the closure the builder. The comments and scalar list rules below get it
    // the same way.
    rule("reindent: align KV-Pairs and tags of mapping inside SequenceItem",
         YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x3(this))
    rule("reindent: increase when inside the hash",
         YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x4)
    rule("reindent: increase when inside the array",
         YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x5)
    rule("comments",
         YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x6(this))
    rule("reindent: scalar list",
         YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x7(this))
    // the interval up to the last leaf keeps its indents as they are
    rule("reindent: keep indents inside scalar text") {
      startsAt(YamlBoringIndenterYamlIntervalIndentingRulesSetClosure2x1x8x1)
      endsAfter { lastLeaf() }
      // leaveAsIs is read from the outer indentingRules receiver. The label is needed because
      // plain this here is the rule builder.
      indentType = this@indentingRules.leaveAsIs
    }
  }
}
