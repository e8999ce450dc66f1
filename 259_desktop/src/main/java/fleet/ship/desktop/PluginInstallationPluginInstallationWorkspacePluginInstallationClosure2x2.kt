/*
 * Runs plugin installation across a frontend context and a workspace context, then runs the
 * caller's body while that installation is held open. The frontend context comes from a deferred.
 * The workspace context is the coroutine context running the resource. Each layer gets a
 * SelectorContext based on which side owns it, and installation runs under the common transactor
 * taken from the mode.
 */
package fleet.ship.desktop

import fleet.bundles.CoordinatesResolution
import fleet.bundles.LayerSelector
import fleet.bundles.ResolvedPluginsConfig
import fleet.bundles.frontendLayers
import fleet.bundles.workspaceLayers
import fleet.codecache.ModuleLayerLoader
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.TransactorMiddleware
import fleet.kernel.middleware
import fleet.kernel.plugins.SelectorContext
import fleet.kernel.plugins.pluginsInstallation
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.modules.ModuleInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class PluginInstallationPluginInstallationWorkspacePluginInstallationClosure2x2<T>(
  private val frontendContextDeferred: CompletableDeferred<CoroutineContext>,
  private val mode: PluginInstallation.Mode,
  private val resolvedConfigFlow: MutableSharedFlow<ResolvedPluginsConfig>,
  private val coordinatesResolution: CoordinatesResolution,
  private val loader: ModuleLayerLoader,
  private val dockModuleLayerLoader: (Any?, Set<ModuleInfo>) -> ModuleLayer,
  private val parentLayers: List<ModuleLayer>,
  private val async: Boolean,
  private val body: suspend CoroutineScope.() -> T,
) : suspend (CoroutineScope) -> T {
  /**
   * The resource suspends on the deferred until the frontend context is completed, so nothing is
   * installed before then; body runs only once the async resource is in use.
   */
  override suspend fun invoke(scope: CoroutineScope): T =
    resource<Unit> { cc ->
      val frontendContext = frontendContextDeferred.await()
      val workspaceContext = currentCoroutineContext()
      val workspaceTransactor = workspaceContext[Transactor]
      // The frontend context must carry a Transactor, and so must the workspace context; if either
      // is missing, the `!!` throws NullPointerException.
      val frontendTransactor = frontendContext[Transactor]!!
      val frontendTransactorMiddleware = frontendTransactor.middleware
      val workspaceKernelMiddleware = workspaceTransactor!!.middleware
      // The three key sets are disjoint, so `+` never overwrites an entry. With frontendLayers
      // {A,B} and workspaceLayers {B,C}, A maps to the frontend pair, C to the workspace pair, and
      // B to Identity with the workspace context.
      val selectorContexts: Map<LayerSelector, SelectorContext> =
        frontendLayers.minus(workspaceLayers)
          .associateWith {
            SelectorContext(
              transactorMiddleware = frontendTransactorMiddleware,
              coroutineContext = frontendContext)
          } +
        workspaceLayers.minus(frontendLayers)
          .associateWith {
            SelectorContext(
              transactorMiddleware = workspaceKernelMiddleware,
              coroutineContext = workspaceContext)
          } +
        workspaceLayers.intersect(frontendLayers)
          .associateWith {
            SelectorContext(
              // layers shared by frontend and workspace get the identity middleware
              transactorMiddleware = TransactorMiddleware.Identity,
              coroutineContext = workspaceContext)
          }
      // The cast throws ClassCastException unless mode is ShortCircuit.
      withContext(KernelContextElement((mode as PluginInstallation.Mode.ShortCircuit).commonTransactor)) {
        // The closure wraps cc, the resource's callback.
        pluginsInstallation(
          configFlow = resolvedConfigFlow,
          coordinatesResolution = coordinatesResolution,
          loader = loader,
          dockModuleLayerLoader = dockModuleLayerLoader,
          parentLayers = parentLayers,
          selectorContexts = selectorContexts,
          alreadyInstalledLayers = workspaceLayers + frontendLayers,
          async = async,
          body = PluginInstallationPluginInstallationWorkspacePluginInstallationClosure2x2x1x1x1(cc),
        )
      }
    }.async().use { body(this) }
}
