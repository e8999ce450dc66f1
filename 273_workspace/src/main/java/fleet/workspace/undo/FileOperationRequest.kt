/*
 * Requests applying a text operation to the file at an address.
 */
package fleet.workspace.undo

import andel.operation.Operation
import fleet.api.FileAddress

data class FileOperationRequest(
  val fileAddress: FileAddress,
  val operation: Operation
) : ModificationRequest()
