package fleet.frontend.ui.layout

import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.frontend.navigation.RecentNavigationEntity
import fleet.frontend.navigation.RecentNavigationKey

/** Where the recent navigation [this] leads: its file, or its document (with the file it was last read from). */
internal fun RecentNavigationEntity.location(): Location = when (val key = key) {
  is RecentNavigationKey.Address -> FileDescriptor.Address(key.fileAddress)
  is RecentNavigationKey.Document -> FileDescriptor.Document(key.documentId, null, key.fileAddress)
}
