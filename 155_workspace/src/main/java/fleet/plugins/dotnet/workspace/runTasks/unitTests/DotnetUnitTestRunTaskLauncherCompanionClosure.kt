/*
 * Factory function that builds a DotnetUnitTestRunTaskLauncher from a proxy connection id.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

internal object DotnetUnitTestRunTaskLauncherCompanionClosure : (Int) -> DotnetUnitTestRunTaskLauncher {
  override fun invoke(proxyConnectionId: Int): DotnetUnitTestRunTaskLauncher =
    DotnetUnitTestRunTaskLauncher(proxyConnectionId)
}
