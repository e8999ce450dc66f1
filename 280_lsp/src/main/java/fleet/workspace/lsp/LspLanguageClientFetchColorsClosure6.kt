/*
 * Builds a state updater that replaces only the colors, stamping them with the captured document's
 * timestamp rather than the incoming state's.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.ColorInformation

internal class LspLanguageClientFetchColorsClosure6(
  private val resolvedColors: List<ColorInformation>,
  private val document: DocumentState,
) : (DocumentState?) -> DocumentState? {
  override fun invoke(state: DocumentState?): DocumentState? {
    // A null state stays null.
    return state?.copy(
      colors = ListDocumentMarkupState(
        resolvedColors,
        document.documentTimestamp
      )
    )
  }
}
