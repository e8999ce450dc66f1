/*
 * Returns the only AmperApi service, or null when there are none or more than one.
 */
package fleet.plugins.amper.frontend

import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.plugins.amper.protocol.AmperApi

internal object AmperPluginLoadAmperServiceClosure2x1x2x1x1 : () -> Service<AmperApi>? {
  override fun invoke(): Service<AmperApi>? {
    return all(AmperApi).singleOrNull()
  }
}
