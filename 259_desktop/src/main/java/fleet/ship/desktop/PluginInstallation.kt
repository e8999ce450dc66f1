/*
 * Installs plugins for the workspace and frontend sides of a ship. The factory returns an object
 * whose two methods each run a body while pluginsInstallation installs plugin layers. While the
 * workspace method runs, it copies the workspace's resolved plugin configs into a replaying shared
 * flow. In ShortCircuit mode the frontend method only publishes its coroutine context through a
 * deferred and runs its body, so installation happens on the workspace side. In Separate mode each
 * side installs its own layers from its own config flow.
 */
package fleet.ship.desktop

import fleet.bundles.CoordinatesResolution
import fleet.bundles.ResolvedPluginsConfig
import fleet.bundles.frontendLayers
import fleet.bundles.workspaceLayers
import fleet.codecache.ModuleLayerLoader
import fleet.frontend.FrontendPluginsMode
import fleet.kernel.Transactor
import fleet.kernel.middleware
import fleet.kernel.plugins.SelectorContext
import fleet.kernel.plugins.pluginsInstallation
import fleet.util.modules.ModuleInfo
import fleet.workspace.workspaceResolvedPluginConfigs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

interface PluginInstallation {
  suspend fun <T> workspacePluginInstallation(body: suspend CoroutineScope.() -> T): T
  suspend fun <T> frontendPluginInstallation(frontendPluginsMode: FrontendPluginsMode, body: suspend CoroutineScope.() -> T): T

  /**
   * Separate installs each side's layers on its own side; ShortCircuit carries the common
   * transactor, which is handed to the workspace-side closure.
   */
  sealed interface Mode {
    data object Separate : Mode
    data class ShortCircuit(val commonTransactor: Transactor) : Mode
  }
}

/**
 * Installs the plugins of the workspace's resolved plugins config, and again as it changes. In ShortCircuit mode the
 * workspace installation also installs the frontend layers, into the context the frontend installation hands over; in
 * Separate mode each side installs its own layers in its own context. The modules are loaded above [extraLayers].
 */
fun PluginInstallation(
  mode: PluginInstallation.Mode,
  coordinatesResolution: CoordinatesResolution,
  moduleLayerLoader: ModuleLayerLoader?,
  dockLoader: ((Any, Set<ModuleInfo>) -> ModuleLayer?)?,
  extraLayers: List<ModuleLayer>,
  isShortCircuit: Boolean,
): PluginInstallation = object : PluginInstallation {
  // Completed by frontendPluginInstallation in ShortCircuit mode and handed to the workspace
  // side's ShortCircuit closure, so that closure can receive the frontend's context.
  private val frontendContextDeferred = CompletableDeferred<CoroutineContext>()
  // replay = 1 lets a collector that subscribes after an emission still receive the latest config.
  private val resolvedConfigFlow = MutableSharedFlow<ResolvedPluginsConfig>(replay = 1)
  // The getter runs on each use, so a null moduleLayerLoader throws IllegalArgumentException only
  // when an installation actually needs it.
  private val loader: ModuleLayerLoader
    get() = requireNotNull(moduleLayerLoader) { "no module layer loader to install plugins with" }
  // Wraps dockLoader in a non-null form that throws if the owner is null, if dockLoader is null,
  // or if dockLoader returns no layer.
  private val dockModuleLayerLoader: (Any?, Set<ModuleInfo>) -> ModuleLayer = { owner, modules ->
    requireNotNull(dockLoader?.invoke(requireNotNull(owner), modules)) { "no dock module layer for $modules" }
  }

  override suspend fun <T> workspacePluginInstallation(body: suspend CoroutineScope.() -> T): T = coroutineScope {
    // Copies each config from the workspace entity into resolvedConfigFlow, dropping the pair's
    // second component.
    val feeding = launch { workspaceResolvedPluginConfigs().collect { (config, _) -> resolvedConfigFlow.emit(config) } }
    try {
      when (mode) {
        is PluginInstallation.Mode.ShortCircuit ->
          PluginInstallationPluginInstallationWorkspacePluginInstallationClosure2x2(
            frontendContextDeferred, mode, resolvedConfigFlow, coordinatesResolution, loader,
            dockModuleLayerLoader, extraLayers, isShortCircuit, body,
          ).invoke(this)
        PluginInstallation.Mode.Separate -> {
          // The workspace selectors use this scope's context, with its Transactor's middleware if
          // one is present and null otherwise.
          val workspaceContext = currentCoroutineContext()
          pluginsInstallation(
            configFlow = resolvedConfigFlow,
            coordinatesResolution = coordinatesResolution,
            loader = loader,
            dockModuleLayerLoader = dockModuleLayerLoader,
            parentLayers = extraLayers,
            selectorContexts = workspaceLayers.associateWith {
              SelectorContext(transactorMiddleware = workspaceContext[Transactor]?.middleware, coroutineContext = workspaceContext)
            },
            alreadyInstalledLayers = workspaceLayers,
            async = true,
            body = body,
          )
        }
      }
    }
    finally {
      // coroutineScope waits for its children, so without this cancel it would not return while
      // the feeding collection is still running.
      feeding.cancel()
    }
  }

  override suspend fun <T> frontendPluginInstallation(frontendPluginsMode: FrontendPluginsMode, body: suspend CoroutineScope.() -> T): T {
    val frontendContext = currentCoroutineContext()
    return when (mode) {
      is PluginInstallation.Mode.ShortCircuit -> {
        // Only the first complete takes effect; a later call returns false and the first context
        // stays.
        frontendContextDeferred.complete(frontendContext)
        // No installation happens here, because in this mode the workspace side installs the
        // frontend layers.
        coroutineScope(body)
      }
      PluginInstallation.Mode.Separate ->
        pluginsInstallation(
          configFlow = frontendConfigs(frontendPluginsMode),
          coordinatesResolution = coordinatesResolution,
          loader = loader,
          dockModuleLayerLoader = dockModuleLayerLoader,
          parentLayers = extraLayers,
          selectorContexts = frontendLayers.associateWith {
            SelectorContext(transactorMiddleware = frontendContext[Transactor]?.middleware, coroutineContext = frontendContext)
          },
          alreadyInstalledLayers = frontendLayers,
          async = true,
          body = body,
        )
    }
  }
}

/** The workspace's resolved plugins config as it changes (the frontend sees the workspace's shared entity). */
private fun frontendConfigs(frontendPluginsMode: FrontendPluginsMode): Flow<ResolvedPluginsConfig> =
  workspaceResolvedPluginConfigs().map { (config, _) ->
    when (frontendPluginsMode) {
      is FrontendPluginsMode.LoadOnly -> config.copy(bundlesToLoad = config.bundlesToLoad.filter { it.name in frontendPluginsMode.plugins })
      // These two modes pass the config through unchanged, while LoadOnly keeps only bundles whose
      // name is in its plugins, e.g. bundles a and b with plugins {b} leave only b.
      FrontendPluginsMode.FollowWorkspace, FrontendPluginsMode.DebugLocalPlugins -> config
    }
  }
