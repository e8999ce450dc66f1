package fleet.ship.desktop

import fleet.api.HostId
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.dock.api.RunningShipInfo
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipType
import fleet.dock.api.TransientShipParameters
import fleet.dock.api.ShipScope
import fleet.frontend.FrontendPlugin
import fleet.frontend.localHostId
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.PluginSource
import fleet.bundles.PluginName
import fleet.util.UID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlin.test.Test
import kotlin.test.assertEquals

class LocalSettingsLocationTest {
  @Test
  fun `the local host's settings file is known from the frontend's start, before its file system is mirrored`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val pluginScope = PluginScope(FrontendPlugin, coroutineContext + Job(coroutineContext.job))
      change {
        new(LoadedPluginEntity) {
          it[LoadedPluginEntity.pluginNameAttr] = PluginName("frontend")
          it[LoadedPluginEntity.pluginSourceAttr] = PluginSource.BUNDLED
          it[LoadedPluginEntity.keyAttr] = FrontendPlugin
          it[LoadedPluginEntity.scopeAttr] = pluginScope
        }
      }
      // a restored Settings tab reads it at once (requireNotNull in its local settings document)
      val shipScope = object : ShipScope {
        override val ships = MutableStateFlow(emptyMap<ShipId, RunningShipInfo>())
        override suspend fun <T> launchShip(shipDescriptor: ShipDescriptor, shipType: ShipType, serializer: KSerializer<T>, args: T,
                                            transientShipParameters: TransientShipParameters): Deferred<ShipHandle> = error("no launch")
        override suspend fun restartShip(shipId: ShipId, shipDescriptor: ShipDescriptor?): Deferred<ShipHandle>? = null
      }
      change { initAppEntities(Unit, shipScope, ShipId("ship"), HostId(UID.random()), HostId(UID.random())) }
      assertEquals(topLevelSettingsFileProtocolPath(), topLevelSettingsFileProtocolPath(localHostId))
      pluginScope.cancel()
    }
}
