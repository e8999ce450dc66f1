package fleet.settings.plugin

import fleet.bundles.CoordinatesResolution
import fleet.bundles.LayerSelector
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginLayer
import fleet.bundles.PluginName
import fleet.bundles.PluginParts
import fleet.bundles.PluginVersion
import fleet.bundles.ResolvedPluginsConfig
import fleet.codecache.ModuleLayerLoader
import fleet.common.plugins.WorkspaceResolvedPluginsConfigEntity
import fleet.frontend.FrontendPluginsMode
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginSource
import fleet.kernel.plugins.TextWatchingPlugin
import fleet.kernel.plugins.createPluginEntity
import fleet.kernel.plugins.findPluginScopeOrNull
import fleet.kernel.plugins.recordLoadedPluginDescriptor
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.ship.desktop.PluginInstallation
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class RemovedPluginUnloadsTest {
  @Test
  fun `a plugin that the workspace's applied config drops is unloaded and the plugins tab sees the new config`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val ship = PluginDescriptor(PluginName("test.ship"), PluginVersion(1, 0, 0))
    // a bundled plugin whose frontend layer holds the test's plugins (from the class path)
    val bundle = PluginDescriptor(PluginName("test.bundle"), PluginVersion(0, 0, 0, "SNAPSHOT"),
                                  parts = PluginParts(mapOf(LayerSelector("frontend") to PluginLayer(modules = setOf("fleet.kernel.plugins")))))
    val withBundle = ResolvedPluginsConfig(listOf(bundle), ship.version)
    val withoutBundle = ResolvedPluginsConfig(emptyList(), ship.version)
    recordLoadedPluginDescriptor(ship)
    change {
      createPluginEntity(this, ship, PluginSource.SHIP)
      shared { new(WorkspaceResolvedPluginsConfigEntity) { it[WorkspaceResolvedPluginsConfigEntity.resolvedPluginsConfigAttr] = withBundle } }
    }
    val installation = PluginInstallation(PluginInstallation.Mode.Separate, CoordinatesResolution { error("nothing to resolve") },
                                          ModuleLayerLoader { _, _ -> error("nothing to load") }, null, listOf(ModuleLayer.boot()), false)
    val unloaded = CompletableDeferred<Boolean>()
    val frontend = launch {
      installation.frontendPluginInstallation(FrontendPluginsMode.FollowWorkspace) {
        waitFor { findPluginScopeOrNull(TextWatchingPlugin) != null }
        // the user's Remove, approved: the workspace applies its config without the bundle
        change { shared { WorkspaceResolvedPluginsConfigEntity.single()[WorkspaceResolvedPluginsConfigEntity.resolvedPluginsConfigAttr] = withoutBundle } }
        PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x1(
          query(PluginsTabCollectQueryRequestsAppliedConfigsFlowClosure2x1).matchesFlow()
        ).first { it == withoutBundle }
        unloaded.complete(findPluginScopeOrNull(TextWatchingPlugin) == null)
      }
    }
    val result = withTimeout(10000) { unloaded.await() }
    frontend.cancel()
    assertTrue(result, "the removed bundle's plugin is unloaded")
  }
}
