package fleet.workspace.code.navigation

import fleet.api.SourcePosition
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.SymbolDefinition
import kotlinx.coroutines.channels.ProducerScope

internal class WorkspaceNavigationApiImplFindTypeDefinitionClosure2(
  private val preservedPosition: suspend () -> SourcePosition,
) : suspend (ProducerScope<SymbolDefinition>, NavigationApi) -> Unit {
  /**
   * The position is taken when the closure runs, and every type definition goes to the producer.
   */
  override suspend fun invoke(
    producer: ProducerScope<SymbolDefinition>,
    backend: NavigationApi,
  ) {
    backend.findTypeDefinition(preservedPosition())?.collect(WorkspaceNavigationApiImplFindTypeDefinitionClosure2x1(producer))
  }
}
