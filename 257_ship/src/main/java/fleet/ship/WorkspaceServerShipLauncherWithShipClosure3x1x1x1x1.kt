/*
 * Starts a workspace server for a ship and drives it to a running state. invoke opens the server
 * and dispatcher from the workspace options, then installs plugins capped to the ship bundle's
 * module layer. Only when installation completes does it wait for publishing data, record it,
 * print join instructions, add project directories as roots, optionally warm up providers and
 * finally pass the body to withRunningState. These steps run in that order, so roots exist before
 * warmup and before the body runs.
 */
package fleet.ship

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.WorkspaceRootApi
import fleet.bundles.CoordinatesResolution
import fleet.bundles.workspaceLayers
import fleet.codecache.ModuleLayerLoader
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.topology.each
import fleet.common.waitForWorkspacePublishingData
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.kernel.TransactorMiddleware
import fleet.kernel.change
import fleet.kernel.plugins.SelectorContext
import fleet.kernel.plugins.pluginsInstallation
import fleet.kernel.rete.first
import fleet.util.modules.ModuleInfo
import fleet.workspace.WorkspaceOptions
import fleet.workspace.warmup
import fleet.workspace.withWorkspaceServerAndDispatcher
import fleet.workspace.workspaceResolvedPluginConfigs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext

/**
 * Holds the launch configuration and is itself callable as a suspend function of two coroutine
 * scopes.
 */
internal class WorkspaceServerShipLauncherWithShipClosure3x1x1x1x1(
  private val pluginsMode: PluginConfigResolutionMode,
  private val workspaceOptions: WorkspaceOptions,
  private val localFsd: LocalFsd,
  private val workspaceHostId: HostId,
  private val shipBundle: ShipBundle,
  private val coordinatesResolution: CoordinatesResolution,
  private val moduleLayerLoader: ModuleLayerLoader,
  private val dockModuleLayerLoader: ((Any, Set<ModuleInfo>) -> ModuleLayer?)?,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope, CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, serverScope: CoroutineScope) {
    // The shared FSD deferred is passed only when workspaceOptions.startFsd is set; otherwise null
    // goes in its place.
    withWorkspaceServerAndDispatcher(
      pluginsMode,
      true,
      workspaceOptions.host,
      workspaceOptions.port,
      if (workspaceOptions.startFsd) localFsd.sharedFsdInstanceDeferred else null,
      workspaceHostId,
      workspaceOptions.workspaceId,
      workspaceOptions.name,
      workspaceOptions.lobbyAddress.url,
      shipBundle,
    ) { _ ->
      val ports = workspaceResolvedPluginConfigs()
      val maxPlugins = listOf(shipBundle.moduleLayer)
      val desiredLayers = workspaceLayers
      // Each workspace layer gets its own selector context with identity transactor middleware and
      // the coroutine context current at this point.
      val middlewares = workspaceLayers.associateWith {
        SelectorContext(
          transactorMiddleware = TransactorMiddleware.Identity,
          coroutineContext = currentCoroutineContext(),
        )
      }
      // The dock loader wrapper asserts a non-null owner and a non-null returned layer, so a null
      // on either side throws NullPointerException.
      pluginsInstallation(
        pf = ports,
        pluginCoordinatesResolution = coordinatesResolution,
        loader = moduleLayerLoader,
        dockLoader = dockModuleLayerLoader?.let { load -> { owner: Any?, modules: Set<ModuleInfo> -> load(owner!!, modules)!! } },
        maxPlugins = maxPlugins,
        middlewares = middlewares,
        desiredLayers = desiredLayers,
        greedyPluginLoading = false,
        installCompletion = {
          val publishingWorkspaceData = waitForWorkspacePublishingData()!!
          change(WorkspaceServerShipLauncherWithShipClosure3x1x1x1x1x1x2x1(publishingWorkspaceData, workspaceOptions))
          val howTo = publishingWorkspaceData.howToJoinInformation(shipBundle.shipBundleDescriptor.version)
          println(howTo)
          // Register every project directory as a workspace root
          workspaceOptions.projectDirs.forEach {
            // Looks up the first WorkspaceRootApi entity anew for each project directory.
            val workspaceRootApi = each(WorkspaceRootApi).first().api
            val path = FileAddress(workspaceHostId, it)
            workspaceRootApi.addWorkspaceRoot(path)
          }
          change(WorkspaceServerShipLauncherWithShipClosure3x1x1x1x1x1x2x3)
          val providers = workspaceOptions.providersToWarmup
          if (providers.isNotEmpty()) {
            // Each project directory's elements are joined with the default ", " separator, and
            // identical results collapse into one set entry.
            val widgetIds = workspaceOptions.projectDirs.map { it.joinToString() }.toSet()
            warmup(
              providers,
              widgetIds,
            )
          }

          withRunningState(WorkspaceServerShipLauncherWithShipClosure3x1x1x1x1x1x2x5(body))
        },
      )
    }
  }
}
