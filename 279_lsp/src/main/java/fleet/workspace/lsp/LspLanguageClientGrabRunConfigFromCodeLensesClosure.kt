/*
 * Sets a document state's run tasks to the given position-keyed map, keeping its other fields; a
 * null state stays null.
 */
package fleet.workspace.lsp

import fleet.protocol.run.RunTask
import org.eclipse.lsp4j.Position

internal class LspLanguageClientGrabRunConfigFromCodeLensesClosure(private val runConfigurations: Map<Position, RunTask>) : (DocumentState?) -> DocumentState? {
  override fun invoke(state: DocumentState?): DocumentState? = state?.copy(runTasks = runConfigurations)
}
