/*
 * Exposes localHost() as a no-argument function; the result may be null.
 */
package fleet.plugins.textmate.frontend

import fleet.common.topology.Host
import fleet.frontend.localHost

internal object TextmatePluginLoadLocalhostClosure1x1 : () -> Host? {
  override fun invoke(): Host? {
    return localHost()
  }
}
