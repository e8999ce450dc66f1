/*
 * Identifies a search hit by its Address or Document descriptor, its line, and its ucpStart to
 * ucpEnd span; equality compares all four.
 */
package fleet.frontend.ui.places.searchView

import fleet.api.FileAddress
import fleet.util.UID

internal data class SearchItemIdentity(
  val descriptor: Descriptor,
  val lineNumber: Long,
  val ucpStart: Int,
  val ucpEnd: Int,
) {
  sealed interface Descriptor {
    data class Address(val fileAddress: FileAddress) : Descriptor

    data class Document(val documentId: UID) : Descriptor
  }
}
