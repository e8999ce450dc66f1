/*
 * Registers handlers for three .NET run task types with the run task registrar: launch settings,
 * unit test and project. Each type is paired with its own handler object.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.run.api.RunTaskRegistrar
import fleet.plugins.dotnet.common.features.run.DotnetLaunchSettingsRunTask
import fleet.plugins.dotnet.common.features.run.DotnetProjectRunTask
import fleet.plugins.dotnet.common.features.run.DotnetUnitTestRunTask

internal object DotnetPluginLoadClosure10 : (RunTaskRegistrar) -> Unit {
  override fun invoke(runTasks: RunTaskRegistrar) {
    runTasks.task(DotnetLaunchSettingsRunTask.TYPE, DotnetPluginLoadClosure10x1)
    runTasks.task(DotnetUnitTestRunTask.TYPE, DotnetPluginLoadClosure10x2)
    runTasks.task(DotnetProjectRunTask.TYPE, DotnetPluginLoadClosure10x3)
  }
}
