/*
 * Reports whether the run node's status is terminal at the moment of the call.
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.run.api.RunNodeEntity

/**
 * Is run finished?
 */
internal class EnvironmentChecksLaunchKdoctorOnEachRequestClosure2x2x1(
  private val runNodeEntity: RunNodeEntity,
) : () -> Boolean {
  override fun invoke(): Boolean = runNodeEntity.status.terminal
}
