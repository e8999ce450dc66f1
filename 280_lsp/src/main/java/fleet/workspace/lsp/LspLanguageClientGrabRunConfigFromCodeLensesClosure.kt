/*
 * Builds a state updater that replaces a document's position-keyed run configurations with the
 * given map; a null state stays null.
 */
package fleet.workspace.lsp

import fleet.protocol.run.RunTask
import org.eclipse.lsp4j.Position

internal class LspLanguageClientGrabRunConfigFromCodeLensesClosure(
  private val runConfigurations: Map<Position, RunTask>,
) : (DocumentState?) -> DocumentState? {
  override fun invoke(state: DocumentState?): DocumentState? {
    return state?.copy(
      runConfigurations = runConfigurations
    )
  }
}
