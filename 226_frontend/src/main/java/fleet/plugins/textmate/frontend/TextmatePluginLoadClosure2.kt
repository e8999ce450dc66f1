/*
 * Registers a whitespace aspect for TextMateIndentBlockElementType whose factory returns
 * WhitespaceNodeType. The unchecked cast widens the aspect id to NodeAspectId<NodeAspect> so that
 * it fits NodeAspectKey.
 */
package fleet.plugins.textmate.frontend

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.ast.WhitespaceNodeAspect
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.WhitespaceNodeType

internal object TextmatePluginLoadClosure2 : (AspectsRegistrar) -> Unit {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(registrar: AspectsRegistrar) {
    registrar.register(
      NodeAspectKey(
        WhitespaceNodeAspect.Id as NodeAspectId<NodeAspect>,
        TextMateIndentBlockElementType
      )
    ) { WhitespaceNodeType }
  }
}
