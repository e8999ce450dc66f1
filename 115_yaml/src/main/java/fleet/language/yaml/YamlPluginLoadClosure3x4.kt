/*
 * Supplies RBrace as a brace node aspect for YAML.
 */
package fleet.language.yaml

import fleet.frontend.lang.BraceNodeAspect

internal object YamlPluginLoadClosure3x4 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = RBrace
}
