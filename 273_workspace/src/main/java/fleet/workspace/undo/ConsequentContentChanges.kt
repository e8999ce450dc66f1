/*
 * Pairs a file address with the ordered content changes made to it.
 */
package fleet.workspace.undo

import fleet.api.FileAddress
import fleet.api.workspace.document.ContentChange

data class ConsequentContentChanges(
  override val fileAddress: FileAddress,
  val changes: List<ContentChange>,
) : FileModificationRequest() {
}
