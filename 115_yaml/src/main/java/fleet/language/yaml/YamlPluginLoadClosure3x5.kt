/*
 * Supplies LBracket as a brace node aspect for YAML.
 */
package fleet.language.yaml

import fleet.frontend.lang.BraceNodeAspect

internal object YamlPluginLoadClosure3x5 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = LBracket
}
