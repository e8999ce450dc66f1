/*
 * Supplies WhitespaceNodeType as the YAML whitespace node aspect.
 */
package fleet.language.yaml

import fleet.ast.WhitespaceNodeAspect
import fleet.frontend.lang.WhitespaceNodeType

internal object YamlPluginLoadClosure3x1 : () -> WhitespaceNodeAspect {
  override fun invoke(): WhitespaceNodeAspect = WhitespaceNodeType
}
