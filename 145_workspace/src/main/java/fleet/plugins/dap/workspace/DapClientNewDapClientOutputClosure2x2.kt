/*
 * Appends the text of a debug adapter output event to an entity's standard output, as a change
 * function.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.workspace.run.api.StandardOutputEntity
import fleet.workspace.run.api.appendStdout
import org.eclipse.lsp4j.debug.OutputEventArguments

internal class DapClientNewDapClientOutputClosure2x2(
  private val entityWithOutput: StandardOutputEntity,
  private val args: OutputEventArguments,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // The change scope goes unused here; the text is appended through the entity captured at
    // construction.
    entityWithOutput.appendStdout(args.output)
  }
}
