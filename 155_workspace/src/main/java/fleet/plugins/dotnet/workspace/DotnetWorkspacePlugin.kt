/*
 * Registers the .NET workspace contributions when the plugin loads: a launcher, a project
 * configurator entity bound to the plugin scope, the toolchain, a backend controller, a named
 * workspace service set and a series of workers. It also adds a post-install hook that finds the
 * filesystem daemon of the current workspace host and schedules a backend directory under the .NET
 * caches path for cleanup. The companion object serves both as the plugin key and as the holder of
 * the logger the hook uses.
 */
package fleet.plugins.dotnet.workspace

import fleet.api.CleanupPolicy
import fleet.common.currentWorkspaceOrDie
import fleet.common.cleanup.register
import fleet.common.ship.postInstallHook
import fleet.common.topology.Fsdaemon
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.plugins.dotnet.common.getDotnetCachesPath
import fleet.plugins.dotnet.workspace.projectConfiguration.DotnetProjectConfiguratorEntity
import fleet.plugins.dotnet.workspace.projectConfiguration.dotnetToolchain
import fleet.plugins.dotnet.workspace.runTasks.createDotnetLauncher
import fleet.plugins.smartMode.workspace.backendController
import fleet.util.logging.KLoggers
import fleet.workspace.topology.workspaceServices

import kotlin.time.Duration

public class DotnetWorkspacePlugin : Plugin<Unit> {
  /**
   * The key is the companion object itself, so every instance reports the same key.
   */
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createDotnetLauncher()

    new(DotnetProjectConfiguratorEntity::class) {
      this.pluginScope = pluginScope
    }

    dotnetToolchain()

    backendController(pluginScope, "resharper-content-root", DotnetWorkspacePluginLoadClosure2)

    worker(DotnetWorkspacePluginLoadClosure3())

    worker(DotnetWorkspacePluginLoadClosure4(pluginScope))

    workspaceServices("DotnetWorkspace", DotnetWorkspacePluginLoadClosure5)

    worker(DotnetWorkspacePluginLoadClosure6())

    worker(DotnetWorkspacePluginLoadClosure7())

    worker(DotnetWorkspacePluginLoadClosure8())

    worker(DotnetWorkspacePluginLoadClosure9())

    worker(DotnetWorkspacePluginLoadClosure10())

    worker(DotnetWorkspacePluginLoadClosure11())

    // The cleanup registration is deferred to the post-install hook instead of running during
    // load.
    postInstallHook { registerLegacyDotnetBackendPathForCleanup() }
  }

  private suspend fun registerLegacyDotnetBackendPathForCleanup() {
    logger.info { "Registering legacy Fleet .NET Backend path for cleanup" }

    // checkNotNull throws IllegalStateException with this message when no Fsdaemon exists for the
    // workspace host, which stops the hook.
    val fsd = checkNotNull(Fsdaemon.lookup(currentWorkspaceOrDie().workspaceHostId)) {
      "Host entity should be present to register legacy Fleet .NET Backend path cleanup"
    }

    // The !! throws NullPointerException if the host filesystem has no user home; otherwise the
    // caches path is built from host id, OS and home, then its "backend" child is taken.
    getDotnetCachesPath(fsd.host.hostId, fsd.host.fs.os, fsd.host.fs.userHome!!.path)
      .resolveChild("backend")
      .let { path ->
        fsd.cleanup.register(CleanupPolicy.byTimeUnused(Duration.ZERO), path)
      }
  }

  public companion object : Plugin.Key<Unit> {
    internal val logger = KLoggers.logger<DotnetWorkspacePlugin>()
  }
}
