package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.resolveChild
import fleet.frontend.filetree.fsentry.internal.fileAddress

/**
 * Resolves against the parent's address when there is one; otherwise the name itself is parsed as
 * a path on this host, and null is returned if it isn't valid for the host's OS.
 */
fun NewFileInTreeEntity.fileAddress(newName: String): FileAddress? {
  val parentAddress = parent?.fileAddress()
  return if (parentAddress != null)
    parentAddress.resolveChild(newName)
  else
    FileAddress(hostId, ProtocolPath.ofOrNull(newName, os) ?: return null)
}
