/*
 * A no-op callback: invoking it with any context does nothing.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ElnoviaContext

internal object HealthCheckTabHealthCheckTreeItemContentClosure : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {}
}
