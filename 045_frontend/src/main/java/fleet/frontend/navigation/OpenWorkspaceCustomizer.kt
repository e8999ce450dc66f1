/*
 * accept filters file addresses; customize may return a different FileAddress for a window, or
 * null.
 */
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.frontend.layout.WindowEntity

interface OpenWorkspaceCustomizer {
  fun accept(addr: FileAddress): Boolean
  suspend fun customize(addr: FileAddress, window: WindowEntity): FileAddress?
}
