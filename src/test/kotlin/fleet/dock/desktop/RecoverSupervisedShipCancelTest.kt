package fleet.dock.desktop

import fleet.dock.api.DockContextElement
import fleet.dock.api.LocalStorage
import fleet.dock.api.RecentShipInfo
import fleet.dock.api.RecentShips
import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipLauncher
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipState
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.connectors.SUPERVISED_SHIP_PARAMS_KEY
import fleet.dock.connectors.SupervisedShipParams
import fleet.dock.connectors.defaultShipDescriptorKey
import fleet.dock.impl.DockShipScope
import fleet.dock.impl.FleetProtocolHandler
import fleet.dock.impl.RunMode
import fleet.net.HttpClientApi
import fleet.util.openmap.SerializedValue
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.serializer
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertTrue

class RecoverSupervisedShipCancelTest {
  @Test
  fun `a Cancel in the connection dialogs of a restored SSH workspace ends its launch only, not the dock's start`(): Unit = runBlocking {
    val params = SupervisedShipParams("fleet.ssh", "fleet.ssh.supervisor", SerializedValue.fromDeserializedValue("host", String.serializer()),
                                      SerializedValue.fromDeserializedValue("ws", String.serializer()))
    val state = ShipState(mapOf(SUPERVISED_SHIP_PARAMS_KEY to defaultJson.encodeToString(SupervisedShipParams.serializer(), params)))
    val recentShips = RecentShips(mapOf(ShipId("ssh") to RecentShipInfo(ShipType("REMOTE"), state)))
    // The supervisor ship's launch ends as it does when the host-key or password dialog is cancelled.
    val supervisor = object : Ship {
      override val meta: Map<String, Any?> = emptyMap()
      override val state = MutableStateFlow(ShipState(emptyMap()))
      override fun perform(command: String, params: Map<String, Any>): Any? = CompletableDeferred<Any>().apply { cancel() }
    }
    val launcher = object : ShipLauncher {
      override suspend fun withShip(shipType: ShipType, shipParams: ShipParams, transientShipParams: Map<String, Any?>, shipId: ShipId,
                                    body: suspend CoroutineScope.(Ship) -> Unit) = kotlinx.coroutines.coroutineScope { body(supervisor) }
    }
    val storage = object : LocalStorage {
      val values = mutableMapOf("running_ships/v0" to "[\"ssh\"]")
      override val global: LocalStorage get() = this
      override fun get(key: String): String? = values[key]
      override fun put(key: String, value: String?) { if (value == null) values.remove(key) else values[key] = value }
    }
    val http = object : HttpClientApi {
      override suspend fun httpClient() = error("no client")
      override suspend fun httpClientEngine() = error("no client")
      override val clientContext = EmptyCoroutineContext
    }
    val job = Job()
    try {
      val shipScope = DockShipScope(CoroutineScope(coroutineContext + job), recentShips) { launcher }
      var started = false
      withContext(shipScope + recentShips + storage + http + DockContextElement(defaultShipDescriptorKey, ShipDescriptor(ShipVersion("1")))) {
        withShipsRecovery(emptyArray(), CompletableDeferred(emptyArray()), RunMode.Default, CompletableDeferred(emptyList()),
                          CompletableDeferred<FleetProtocolHandler>()) { started = true }
      }
      assertTrue(started, "the dock's start went on after the restored workspace's launch was cancelled")
    }
    finally {
      job.cancel()
    }
  }
}
