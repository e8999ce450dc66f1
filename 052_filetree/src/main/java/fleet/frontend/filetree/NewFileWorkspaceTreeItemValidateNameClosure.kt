/*
 * Name check that is true only when entryByFileAddress finds an entry for the stored address.
 */
package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.frontend.filetree.fsentry.internal.entryByFileAddress

class NewFileWorkspaceTreeItemValidateNameClosure(private val fileAddress: FileAddress) : () -> Boolean {
  override fun invoke(): Boolean {
    return fileAddress.entryByFileAddress() != null
  }
}
