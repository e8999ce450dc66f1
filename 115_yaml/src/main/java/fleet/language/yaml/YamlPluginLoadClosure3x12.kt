/*
 * Supplies YamlSequence as a foldable node aspect for YAML.
 */
package fleet.language.yaml

import fleet.frontend.lang.FoldableNodeAspect

internal object YamlPluginLoadClosure3x12 : () -> FoldableNodeAspect {
  override fun invoke(): FoldableNodeAspect = YamlSequence
}
