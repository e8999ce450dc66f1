/*
 * Supplies a foldable aspect for YAML brace pairs, creating a new BaseBraceBlock from the LBRACE
 * and RBRACE tokens on each call.
 */
package fleet.language.yaml

import fleet.frontend.lang.BaseBraceBlock
import fleet.frontend.lang.FoldableNodeAspect
import fleet.org.jetbrains.yaml.YAMLTokenTypes

internal object YamlPluginLoadClosure3x9 : () -> FoldableNodeAspect {
  override fun invoke(): FoldableNodeAspect = BaseBraceBlock(YAMLTokenTypes.LBRACE, YAMLTokenTypes.RBRACE, false)
}
