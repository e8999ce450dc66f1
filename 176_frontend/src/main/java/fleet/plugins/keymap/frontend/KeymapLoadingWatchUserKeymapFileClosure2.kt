/*
 * Supplies the local host as a nullable Host through localHost().
 */
package fleet.plugins.keymap.frontend

import fleet.common.topology.Host
import fleet.frontend.localHost

internal object KeymapLoadingWatchUserKeymapFileClosure2 : () -> Host? {
  override fun invoke(): Host? = localHost()
}
