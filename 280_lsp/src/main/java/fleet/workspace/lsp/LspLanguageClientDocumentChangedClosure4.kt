/*
 * Returns a document state with only its timestamp replaced by the post-change value.
 */
package fleet.workspace.lsp

import fleet.api.ProtocolPath

internal class LspLanguageClientDocumentChangedClosure4(
  val documentTimestampAfter: Long,
  val path: ProtocolPath
) : (DocumentState?) -> DocumentState {
  override fun invoke(state: DocumentState?): DocumentState {
    // A missing state is treated as an error and throws IllegalStateException naming the path.
    return state?.copy(documentTimestamp = documentTimestampAfter)
           ?: error("Document $path does not exist in state")
  }
}
