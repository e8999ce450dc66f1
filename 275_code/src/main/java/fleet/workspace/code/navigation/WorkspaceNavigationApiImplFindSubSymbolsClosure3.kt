/*
 * Completion handler for the sub-symbol flow: whatever the cause, including null on normal
 * completion, it closes the targets channel so readers see the end of the targets.
 */
package fleet.workspace.code.navigation

import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.protocol.code.navigation.SymbolDefinition
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

internal class WorkspaceNavigationApiImplFindSubSymbolsClosure3(
  private val targetsChannel: Channel<UsagesTargetPresentation>,
) : suspend (FlowCollector<SymbolDefinition>, Throwable?) -> Unit {
  override suspend operator fun invoke(collector: FlowCollector<SymbolDefinition>, cause: Throwable?) {
    targetsChannel.close()
  }
}
