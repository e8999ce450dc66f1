/*
 * Queries super symbols at a position obtained only when invoked and forwards each emitted
 * definition to the producer scope, keeping the flow's order.
 */
package fleet.workspace.code.navigation

import fleet.api.SourcePosition
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.navigation.TypeHierarchyApi
import kotlinx.coroutines.channels.ProducerScope

internal class WorkspaceNavigationApiImplFindSuperSymbolsClosure2(
  private val preservedPosition: suspend () -> SourcePosition,
) : suspend (ProducerScope<SymbolDefinition>, TypeHierarchyApi) -> Unit {
  override suspend operator fun invoke(scope: ProducerScope<SymbolDefinition>, api: TypeHierarchyApi) {
    val position = preservedPosition()
    // Since send suspends while the scope cannot take more, collection of the super-symbol flow
    // moves at the consumer's pace.
    api.getSuperSymbols(position).collect { scope.send(it) }
  }
}
