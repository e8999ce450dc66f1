/*
 * Serves as the saga body for one unit test launch. It holds that launch's arguments and hands
 * them to tryWithCondition as two closures: the first gets only the panel, and the second gets the
 * service, launcher, configuration, debug flag, test tree, project root, plugin scope and panel.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.tryWithCondition
import fleet.plugins.dotnet.common.features.run.DotnetUnitTestRunTask
import fleet.plugins.dotnet.workspace.services.DotnetUnitTestsApi
import kotlinx.coroutines.CoroutineScope

internal class DotnetUnitTestRunTaskLauncherRunAsyncClosure2(
  private val panel: RunNodeEntity,
  private val service: DotnetUnitTestsApi,
  private val launcher: DotnetUnitTestRunTaskLauncher,
  private val configuration: DotnetUnitTestRunTask,
  private val debug: Boolean,
  private val testTree: TestTreeEntity,
  private val sharedProjectRoot: SharedProjectRootEntity,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> WithMatchResult<Unit> {
  /**
   * Creates both closures anew on each call and returns what tryWithCondition returns.
   */
  override suspend fun invoke(scope: CoroutineScope): WithMatchResult<Unit> {
    return tryWithCondition(
      DotnetUnitTestRunTaskLauncherRunAsyncClosure2x1(panel),
      DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2(service, launcher, configuration, debug, testTree, sharedProjectRoot,
                                                      pluginScope, panel),
    )
  }
}
