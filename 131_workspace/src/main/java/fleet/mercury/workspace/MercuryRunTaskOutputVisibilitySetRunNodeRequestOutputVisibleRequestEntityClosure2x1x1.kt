/*
 * Works as a closure that returns the request entity of the root of the run output's run node, or
 * null when that root has none.
 */
package fleet.mercury.workspace

import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
import fleet.workspace.run.api.RunOutput

internal class MercuryRunTaskOutputVisibilitySetRunNodeRequestOutputVisibleRequestEntityClosure2x1x1(
  private val runOutput: RunOutput,
) : () -> RunTaskRequestEntity? {
  override fun invoke(): RunTaskRequestEntity? = runOutput.runNodeEntity.root.requestEntity()
}
