/*
 * Returns the local host, or throws IllegalArgumentException when localHost() returns null.
 */
package fleet.frontend.theme

import fleet.common.topology.Host
import fleet.frontend.localHost

internal object ThemesWatchEditableThemesClosure2 : () -> Host {
  override fun invoke(): Host = requireNotNull(localHost())
}
