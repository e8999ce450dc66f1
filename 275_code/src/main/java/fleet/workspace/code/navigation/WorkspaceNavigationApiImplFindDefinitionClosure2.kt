/*
 * Sends the definitions a navigation backend finds into a producer channel. The position is
 * resolved again by calling the supplier each time this runs.
 */
package fleet.workspace.code.navigation

import fleet.api.SourcePosition
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.SymbolDefinition
import kotlinx.coroutines.channels.ProducerScope

internal class WorkspaceNavigationApiImplFindDefinitionClosure2(
  private val preservedPosition: suspend () -> SourcePosition,
) : suspend (ProducerScope<SymbolDefinition>, NavigationApi) -> Unit {
  override suspend fun invoke(
    producer: ProducerScope<SymbolDefinition>,
    backend: NavigationApi,
  ) {
    // A null flow from the backend sends nothing. send suspends while the channel is full, so the
    // backend flow is read at the consumer's pace.
    backend.findDefinition(preservedPosition())?.collect { producer.send(it) }
  }
}
