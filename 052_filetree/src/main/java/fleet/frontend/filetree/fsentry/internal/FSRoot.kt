/*
 * Declares a directory entity that also records a host and root.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.Indexed
import fleet.api.HostId
import fleet.api.Root

interface FSRoot : FSDirectory {
  @Indexed
  var hostId: HostId
  var root: Root
}
