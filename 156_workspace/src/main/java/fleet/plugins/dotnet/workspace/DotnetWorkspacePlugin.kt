package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get

import fleet.api.CleanupPolicy
import fleet.common.currentWorkspaceOrDie
import fleet.common.cleanup.register
import fleet.common.ship.postInstallHook
import fleet.common.topology.Fsdaemon
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.each
import fleet.plugins.dotnet.common.features.projectModel.dotnetConfiguratorId
import fleet.plugins.dotnet.common.getDotnetCachesPath
import fleet.plugins.dotnet.common.entities.DotnetBackendEntity
import fleet.plugins.dotnet.common.entities.DotnetBackendServicesContainer
import fleet.plugins.dotnet.workspace.projectConfiguration.DotnetProjectConfigurator
import fleet.plugins.dotnet.workspace.projectConfiguration.dotnetToolchain
import fleet.plugins.dotnet.workspace.runTasks.createDotnetLauncher
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.plugins.smartMode.workspace.backendController
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.singleOrNullOrThrow
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.processId
import fleet.workspace.topology.workspaceServices

import kotlin.time.Duration

class DotnetWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit> {
    internal val logger: KLogger = KLoggers.logger(DotnetWorkspacePlugin::class)
  }

  /**
   * The companion object is itself the plugin key, so the key and the logger share one object.
   */
  override val key: Plugin.Key<Unit> = DotnetWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createDotnetLauncher()

    new(ProjectConfiguratorEntity) {
      it[ProjectConfiguratorEntity.idAttr] = dotnetConfiguratorId
      // This label matches the string passed to backendController below, so the two stay tied
      // together.
      it[ProjectConfiguratorEntity.labelAttr] = "resharper-content-root"
      it[ProjectConfiguratorEntity.configuratorAttr] = DotnetProjectConfigurator(pluginScope)
    }

    dotnetToolchain()

    backendController(
      pluginScope,
      "resharper-content-root",
      DotnetWorkspacePluginLoadClosure2,
    )

    // Attaches every service provider of a .NET backend process to that backend's services container
    worker {
      // A provider whose process id matches no backend maps to null, and mapNotNull drops it.
      ServiceProviderEntity.each().mapNotNull { provider ->
        entities(DotnetBackendEntity.processIdAttr, provider.processId.id).singleOrNullOrThrow()?.let { it to provider }
      }.collect { (dotnetBackendEntity, provider) ->
        change {
          // The provider is added to the services already in the container, not written over them.
          dotnetBackendEntity.dotnetBackendServicesContainer[DotnetBackendServicesContainer.servicesAttr] += setOf(provider)
        }
      }
    }

    worker(block = DotnetWorkspacePluginLoadClosure4(pluginScope))

    workspaceServices(
      "DotnetWorkspace",
      DotnetWorkspacePluginLoadClosure5,
    )

    worker(block = DotnetWorkspacePluginLoadClosure6())

    worker(block = DotnetWorkspacePluginLoadClosure7())

    worker(block = DotnetWorkspacePluginLoadClosure8())

    worker(block = DotnetWorkspacePluginLoadClosure9())

    worker(block = DotnetWorkspacePluginLoadClosure10())

    worker(block = DotnetWorkspacePluginLoadClosure11())

    // Cleanup registration runs only after installation, not at each load.
    postInstallHook {
      registerLegacyDotnetBackendPathForCleanup()
    }
  }

  private suspend fun registerLegacyDotnetBackendPathForCleanup() {
    logger.info { "Registering legacy Fleet .NET Backend path for cleanup" }
    // Fails with an error if no file-system daemon is found for the workspace host.
    val fsdaemon = currentWorkspaceOrDie().workspaceHostId.let { workspaceHostId ->
      Fsdaemon.lookup(workspaceHostId)
    } ?: error("Host entity should be present to register legacy Fleet .NET Backend path cleanup")
    // The user home must be known, or the non-null assertion throws.
    val dotnetPath = getDotnetCachesPath(fsdaemon.host.hostId, fsdaemon.host.fs.os, fsdaemon.host.fs.userHome!!.path)
    // Registers the "backend" child of the .NET caches path under a time-unused policy with a zero
    // duration.
    fsdaemon.cleanup.register(
      CleanupPolicy.byTimeUnused(Duration.ZERO),
      dotnetPath.resolveChild("backend"),
    )
  }
}
