package fleet.language.yaml

import boringFormatter.indenter.IndentingRulesBuilder
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.org.jetbrains.yaml.YAMLTokenTypes

// new line for the sole child of an open KV-pair
internal object YamlBoringIndenterYamlNewLineIndentingRulesSetClosure2x1x2 : (IndentingRulesBuilder.RuleBuilder) -> Unit {

  override fun invoke(rule: IndentingRulesBuilder.RuleBuilder) {
    rule.startsAt {
      // subnode next to colon
      // key: <?eol?>
      type == YAMLTokenTypes.COLON && soleChildOfOpenKVPWithParentHavingOnlyIndentsAndEOLs()
    }
    rule.endsAfter {
      val parent = parent()

      // The list includes the parent itself, so an EOL on the parent also counts.
      val textNodeSiblings = parent?.siblings(withSelf = true)

      // last EOL among the parent's siblings
      textNodeSiblings?.filter { it.type == YAMLTokenTypes.EOL }?.lastOrNull()
    }
  }
}
