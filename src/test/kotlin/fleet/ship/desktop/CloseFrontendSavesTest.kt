package fleet.ship.desktop

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.RpcResult
import fleet.api.document.DocumentFileId
import fleet.api.workspace.document.DocumentApi
import fleet.bundles.PluginName
import fleet.dock.api.RunningShipInfo
import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.api.TransientShipParameters
import fleet.frontend.FrontendPlugin
import fleet.frontend.closeFrontend
import fleet.frontend.document.FrontendDocumentApiHolder
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.PluginSource
import fleet.util.UID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.KSerializer
import kotlin.test.Test
import kotlin.test.assertEquals

class CloseFrontendSavesTest {
  @Test
  fun `closing the frontend saves its files before its ship is shut down`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val events = mutableListOf<String>()
    val shipId = ShipId("ship")
    val handle = object : ShipHandle {
      override suspend fun await(): Ship = error("not up")
      override fun shipIfCompleted(): Ship? = null
      override suspend fun shutdown() { events += "shutdown" }
      override suspend fun join() {}
    }
    val shipScope = object : ShipScope {
      override val ships = MutableStateFlow(mapOf(shipId to RunningShipInfo(handle, ShipType("local"), ShipDescriptor(ShipVersion("1")))))
      override suspend fun <T> launchShip(shipDescriptor: ShipDescriptor, shipType: ShipType, serializer: KSerializer<T>, args: T,
                                          transientShipParameters: TransientShipParameters): Deferred<ShipHandle> = error("no launch")
      override suspend fun restartShip(shipId: ShipId, shipDescriptor: ShipDescriptor?): Deferred<ShipHandle>? = null
    }
    val api = object : DocumentApi {
      override suspend fun autoSaveAll() { events += "save" }
      override suspend fun save(documentId: DocumentFileId, mode: OpenMode, ignoreConflicts: Boolean): IOError? = null
      override suspend fun openTextFile(fileAddress: FileAddress): RpcResult<UID, IOError> = error("not opened here")
      override suspend fun openBinaryFile(fileAddress: FileAddress): RpcResult<UID, IOError> = error("not opened here")
      override suspend fun reload(documentId: DocumentFileId): IOError? = null
      override suspend fun move(documentId: DocumentFileId, newAddress: FileAddress, force: Boolean): IOError? = null
    }
    val pluginScope = PluginScope(FrontendPlugin, coroutineContext + Job(coroutineContext.job))
    change {
      new(LoadedPluginEntity) {
        it[LoadedPluginEntity.pluginNameAttr] = PluginName("frontend")
        it[LoadedPluginEntity.pluginSourceAttr] = PluginSource.BUNDLED
        it[LoadedPluginEntity.keyAttr] = FrontendPlugin
        it[LoadedPluginEntity.scopeAttr] = pluginScope
      }
      new(FrontendDocumentApiHolder) { it[FrontendDocumentApiHolder.apiAttr] = api }
    }
    change { initAppEntities(Unit, shipScope, shipId, HostId(UID.random()), HostId(UID.random())) }
    delay(100) // the frontend entity lives a while before its window is closed
    // as File › Close Window does for the last window
    closeFrontend()
    withTimeout(5000) { while ("shutdown" !in events) delay(10) }
    assertEquals(listOf("save", "shutdown"), events)
    pluginScope.cancel()
  }
}
