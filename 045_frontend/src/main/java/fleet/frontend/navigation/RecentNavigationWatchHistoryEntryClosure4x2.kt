/*
 * Rekeys a recent navigation entry from a document key to the key of that document's file address,
 * inside one database change. The old entry's timestamp and navigation parameters carry over, with
 * the parameters' file descriptor replaced by the file address. Title and icon are taken from the
 * address. If no entry exists under the document key, nothing changes.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

import fleet.api.FileDescriptor
import fleet.api.name
import fleet.common.document.DocumentFileEntity
import fleet.frontend.fsd.fileIcon

/**
 * Moves the entry keyed by a document over to the key of the document's file address,
 * merging into an existing entry for that address if there is one.
 */
internal class RecentNavigationWatchHistoryEntryClosure4x2(private val key: RecentNavigationKey.Document, private val file: DocumentFileEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    with(change) {
      // Without an entry under the document key there is nothing to move, so running the change a
      // second time after a move does nothing.
      val oldEntity = entity(RecentNavigationEntity.keyAttr, key) as RecentNavigationEntity?
      if (oldEntity != null) {
        val byFileAddress = RecentNavigationKey.Address(file.fileAddress)
        // An entry found under the address key is updated in place, so the address ends up with
        // one entry and no copy is made.
        val maybeEntry = entity(RecentNavigationEntity.keyAttr, byFileAddress) as RecentNavigationEntity?
        if (maybeEntry != null) {
          // The existing address entry takes the document entry's timestamp in place of its own,
          // and it is marked reachable again.
          maybeEntry.apply {
            set(RecentNavigationEntity.timestampAttr, oldEntity.timestamp)
            set(RecentNavigationEntity.reachableAttr, true)
            set(RecentNavigationEntity.titleAttr, file.fileAddress.name)
            set(RecentNavigationEntity.iconKeyAttr, fileIcon(file.fileAddress).name)
            set(RecentNavigationEntity.navigationParametersAttr,
                oldEntity.navigationParameters.update { set(NavigationParameters.fileDescriptor, FileDescriptor.Address(file.fileAddress)) })
          }
        }
        else {
          // The new entry gets the same attribute values as the merge branch, plus the address
          // key.
          RecentNavigationEntity.new { target ->
            target.set(RecentNavigationEntity.keyAttr, byFileAddress)
            target.set(RecentNavigationEntity.timestampAttr, oldEntity.timestamp)
            target.set(RecentNavigationEntity.reachableAttr, true)
            target.set(RecentNavigationEntity.titleAttr, file.fileAddress.name)
            target.set(RecentNavigationEntity.iconKeyAttr, fileIcon(file.fileAddress).name)
            target.set(RecentNavigationEntity.navigationParametersAttr,
                       oldEntity.navigationParameters.update { set(NavigationParameters.fileDescriptor, FileDescriptor.Address(file.fileAddress)) })
          }
        }
        // The document-keyed entry is deleted last, so both branches above can still read its
        // timestamp and parameters.
        oldEntity.delete()
      }
    }
  }
}
