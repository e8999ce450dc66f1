/*
 * Supplies YamlKeyValueBlock as a foldable node aspect for YAML.
 */
package fleet.language.yaml

import fleet.frontend.lang.FoldableNodeAspect

internal object YamlPluginLoadClosure3x11 : () -> FoldableNodeAspect {
  override fun invoke(): FoldableNodeAspect = YamlKeyValueBlock
}
