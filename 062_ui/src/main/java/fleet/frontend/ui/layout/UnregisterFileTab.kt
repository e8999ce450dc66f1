package fleet.frontend.ui.layout

import fleet.frontend.layout.removeFileTabNameToRegistry
import fleet.kernel.plugins.PluginScope
import fleet.util.UID

/** Removes the tab [uid] from the registry of file tab names, without waiting for the change. */
internal fun PluginScope.unregisterFileTab(uid: UID) {
  changeAsync { removeFileTabNameToRegistry(uid) }
}
