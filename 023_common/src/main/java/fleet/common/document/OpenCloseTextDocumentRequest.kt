/*
 * Models a request to open or close a text document, with each variant carrying its file address.
 */
package fleet.common.document

import fleet.api.FileAddress

sealed class OpenCloseTextDocumentRequest {
  abstract val fileAddress: FileAddress

  data class Open(override val fileAddress: FileAddress) : OpenCloseTextDocumentRequest()

  data class Close(override val fileAddress: FileAddress) : OpenCloseTextDocumentRequest()
}
