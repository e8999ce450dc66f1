/*
 * Produces, inside the given change scope's shared block, a DeadRunOutput titled after the
 * captured run task, saying the run configuration sets no file or module.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.DeadRunOutput
import fleet.workspace.run.api.RunOutput

internal class PythonLauncherMissingArgumentsClosure2(
    private val runTask: RunTask
) : (ChangeScope) -> RunOutput {
    override fun invoke(changeScope: ChangeScope): RunOutput =
        changeScope.shared {
            DeadRunOutput(runTask.title, "No file or module was configured for this run configuration.\n")
        }
}
