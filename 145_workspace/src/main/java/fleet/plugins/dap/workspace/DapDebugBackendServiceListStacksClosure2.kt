/*
 * Maps each thread in a threads response to a stack, putting the one whose id equals the
 * suspension id first.
 */
package fleet.plugins.dap.workspace

import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugSuspensionId

import org.eclipse.lsp4j.debug.ThreadsResponse

internal class DapDebugBackendServiceListStacksClosure2(
  private val suspensionId: DebugSuspensionId,
) : suspend (ThreadsResponse) -> List<DebugStack> {
  /**
   * The sort on a Boolean is stable, so the other stacks keep the response order.
   */
  override suspend fun invoke(response: ThreadsResponse): List<DebugStack> {
    // the stack of the suspended thread comes first
    return response.threads
      .map { it.toFleetStack() }
      .sortedByDescending { it.id.id == suspensionId.id }
  }
}
