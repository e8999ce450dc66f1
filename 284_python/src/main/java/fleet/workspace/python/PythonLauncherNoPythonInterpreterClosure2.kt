/*
 * Handles a launch with no usable interpreter, inside the change scope's shared block. It picks
 * the first project root whose file address matches the task's working directory and which has a
 * configurator with id "Python". It records a smart mode error for a missing Python interpreter on
 * that root. It then returns a DeadRunOutput titled after the task, saying no Python 3.x
 * interpreter was found in PATH.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.shared
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.emptyProblemData
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withDescriptor
import fleet.plugins.smartMode.common.withTitle
import fleet.protocol.run.RunTask
import fleet.python.common.PYTHON_INTERPRETER_SMART_MODE_PROBLEM
import fleet.workspace.run.api.DeadRunOutput
import fleet.workspace.run.api.RunOutput

internal class PythonLauncherNoPythonInterpreterClosure2(
    private val runTask: RunTask
) : (ChangeScope) -> RunOutput {
    override fun invoke(changeScope: ChangeScope): RunOutput =
        changeScope.shared {
            // Report the problem on the Python-configured project root of the working directory
            val root = entities(SharedProjectRootEntity.fileAddressAttr, runTask.workingDir).firstOrNull { root ->
                root.configurators.firstOrNull { it.id == "Python" } != null
            }
            // With no matching root the problem step is skipped, but the failed run output is
            // still returned.
            if (root != null) {
                createOrUpdateSmartModeProblemEntity(
                    PYTHON_INTERPRETER_SMART_MODE_PROBLEM,
                    root,
                    SmartModeProblemSeverity.Error,
                    emptyProblemData
                        .withCategory("Python")
                        .withTitle("No suitable Python interpreter")
                        .withDescriptor("Please, configure Python interpreter")
                )
            }
            DeadRunOutput(runTask.title, "No Python 3.x interpreter found in PATH.\n")
        }
}
