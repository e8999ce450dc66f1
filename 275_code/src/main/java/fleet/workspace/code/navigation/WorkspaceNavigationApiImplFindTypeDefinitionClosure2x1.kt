/*
 * Flow collector that forwards every emitted definition into the captured producer scope,
 * suspending on each send until the scope accepts it.
 */
package fleet.workspace.code.navigation

import fleet.protocol.code.navigation.SymbolDefinition
import kotlinx.coroutines.channels.ProducerScope

internal class WorkspaceNavigationApiImplFindTypeDefinitionClosure2x1(
  private val scope: ProducerScope<SymbolDefinition>,
) : kotlinx.coroutines.flow.FlowCollector<SymbolDefinition> {
  override suspend fun emit(definition: SymbolDefinition) {
    scope.send(definition)
  }
}
