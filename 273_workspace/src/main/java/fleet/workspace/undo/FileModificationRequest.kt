/*
 * Base for modification requests that target one file by its address.
 */
package fleet.workspace.undo

import fleet.api.FileAddress

sealed class FileModificationRequest: ModificationRequest() {
  abstract val fileAddress: FileAddress
}
