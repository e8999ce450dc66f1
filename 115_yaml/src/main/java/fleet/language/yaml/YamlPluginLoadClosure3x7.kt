/*
 * Supplies YamlProperty as a presentable node aspect for YAML.
 */
package fleet.language.yaml

import fleet.frontend.lang.PresentableNodeAspect

internal object YamlPluginLoadClosure3x7 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = YamlProperty
}
