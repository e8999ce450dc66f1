package fleet.frontend.ui.layout

import fleet.api.FileAddress
import fleet.frontend.layout.addFileTabNameToRegistry
import fleet.kernel.change
import fleet.util.UID

/** Adds the tab [uid] showing [fileAddress] to the registry that tells apart file tabs of the same name. */
internal suspend fun registerFileTab(uid: UID, fileAddress: FileAddress) {
  change { addFileTabNameToRegistry(uid, fileAddress) }
}
