/*
 * Produces, inside the given change scope's shared block, a DeadRunOutput titled after the
 * captured run task, saying the Python debugger could not start.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.DeadRunOutput
import fleet.workspace.run.api.RunOutput

internal class PythonLauncherLaunchClosure2x2(
    private val runTask: RunTask
) : (ChangeScope) -> RunOutput {
    override fun invoke(changeScope: ChangeScope): RunOutput =
        changeScope.shared {
            DeadRunOutput(runTask.title, "Could not start Python Debugger.\n")
        }
}
