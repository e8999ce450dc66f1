/*
 * Reports whether the run node's status is terminal, reading it afresh on each call.
 */
package fleet.mercury.workspace.compose.resources

import fleet.workspace.run.api.RunOutput

internal class MercuryComposeResourcesRunComposeResourcesGenTaskClosure3(
  private val runOutput: RunOutput,
) : () -> Boolean {
  override fun invoke(): Boolean = runOutput.runNodeEntity.status.terminal
}
