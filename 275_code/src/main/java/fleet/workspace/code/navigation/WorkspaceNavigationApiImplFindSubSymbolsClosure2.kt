/*
 * Runs a sub-symbol search through the type hierarchy API at a position obtained only when
 * invoked, then sends every result target to the targets channel before any declaration chunk is
 * read. Symbols from each chunk reach the producer scope one by one, in chunk order.
 */
package fleet.workspace.code.navigation

import fleet.api.SourcePosition
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.navigation.TypeHierarchyApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope

internal class WorkspaceNavigationApiImplFindSubSymbolsClosure2(
  private val preservedPosition: suspend () -> SourcePosition,
  private val targetsChannel: Channel<UsagesTargetPresentation>,
) : suspend (ProducerScope<SymbolDefinition>, TypeHierarchyApi) -> Unit {
  override suspend operator fun invoke(scope: ProducerScope<SymbolDefinition>, api: TypeHierarchyApi) {
    val position = preservedPosition()

    // A null result ends the call with nothing sent on either side.
    val searchResult = api.getSubSymbols(position) ?: return

    // Targets go to the presentation channel, declared symbols to the producer scope.
    for (target in searchResult.targets) {
      targetsChannel.send(target)
    }

    searchResult.declarationChunks
      .toFlow()
      .collect { chunk ->
        for (target in chunk.targets) {
          scope.send(target)
        }
      }
  }
}
