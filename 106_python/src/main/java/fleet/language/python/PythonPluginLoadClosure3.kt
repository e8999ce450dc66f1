package fleet.language.python

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.RunTaskRegistrar
import fleet.python.protocol.PythonRunTask
import fleet.python.protocol.PythonTestTask

/**
 * Registers the Python run task types: running a script or module, and running tests; both take
 * their form schema from the protocol class of the task.
 */
internal object PythonPluginLoadClosure3 : (RunTaskRegistrar) -> Unit {
  override fun invoke(runTasks: RunTaskRegistrar) {
    runTasks.task(PythonRunTask.TYPE, PythonPluginLoadClosure3x1)
    runTasks.task(PythonTestTask.TYPE) {
      icon = IconKeys.FileTypes.python
      // A fresh configuration type is built each time the schema builder runs.
      schemaBuilder { PythonPluginLoadInvokeInlinedDefineSchemaByClassDefaultClosure3x2x1x1() }
    }
  }
}
