/*
 * Supplies LBrace as a brace node aspect for YAML.
 */
package fleet.language.yaml

import fleet.frontend.lang.BraceNodeAspect

internal object YamlPluginLoadClosure3x3 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = LBrace
}
