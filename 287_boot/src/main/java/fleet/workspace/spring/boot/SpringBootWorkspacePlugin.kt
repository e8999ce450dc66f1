package fleet.workspace.spring.boot

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.spring.boot.protocol.SpringBootRunTask
import fleet.workspace.run.api.RunTaskLauncher

/** Runs the Spring Boot run configurations: registers [SpringBootLauncher] for their task type. */
class SpringBootWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion
  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    new(SpringBootLauncher) {
      it[RunTaskLauncher.typeAttr] = SpringBootRunTask.TYPE
    }
  }
}
