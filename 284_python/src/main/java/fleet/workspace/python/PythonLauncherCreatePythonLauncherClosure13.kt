/*
 * Configures TeamCity test tools: it gives testOutputParser a filter accepting nodes whose meta
 * contains IS_TEST, then calls testNodeReplacer.
 */
package fleet.workspace.python

import fleet.plugins.teamcity.workspace.TeamCityTestWorkspaceToolsContext

internal object PythonLauncherCreatePythonLauncherClosure13 : (TeamCityTestWorkspaceToolsContext) -> Unit {
  override fun invoke(tools: TeamCityTestWorkspaceToolsContext) {
    tools.testOutputParser { node ->
      node.meta.containsKey("IS_TEST")
    }
    tools.testNodeReplacer()
  }
}
