/*
 * Supplies a foldable aspect for YAML bracket pairs, creating a new BaseBraceBlock from the
 * LBRACKET and RBRACKET tokens on each call.
 */
package fleet.language.yaml

import fleet.frontend.lang.BaseBraceBlock
import fleet.frontend.lang.FoldableNodeAspect
import fleet.org.jetbrains.yaml.YAMLTokenTypes

internal object YamlPluginLoadClosure3x10 : () -> FoldableNodeAspect {
  override fun invoke(): FoldableNodeAspect = BaseBraceBlock(YAMLTokenTypes.LBRACKET, YAMLTokenTypes.RBRACKET, false)
}
