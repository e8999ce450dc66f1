/*
 * Keeps each LogcatSession entity in sync with the remote Android services through workers that
 * react to the sessions present in the kernel. Three of them are launched through serviceWorker,
 * which pairs a session with the remote API found for its project root and skips sessions that
 * have none. Streams of app ids and device lists are written back into the shared session state
 * through write. Changes to the selected device are sent outward to the devices API. publishOutput
 * separately forwards batches of lines into a new standard-output entity.
 */
package fleet.mercury.workspace.logcat

import fleet.api.exec.Line
import fleet.api.topology.ApiKey
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.services.singleService
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.MercuryAndroidApi
import fleet.mercury.protocol.MercuryAndroidDevicesApi
import fleet.rpc.RemoteApi
import fleet.rpc.client.durable
import fleet.workspace.run.api.StandardOutputEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Registers all logcat workers for the [LogcatSession] entities **/
fun ContributionScope.logcat() {
   logcatReader()
   deviceObserver()
   deviceListObserver()
   appIdsFetcher()
   runTaskOutputProcessor()
}

/**
Tries to run the logcat process when the [LogcatSession] appears
 **/
private fun ContributionScope.logcatReader() {
  worker("Logcat process launcher") {
    // Sessions with a null deviceId are filtered out, so enableOrDisableLogcat is only called for
    // sessions that have a selected device.
    LogcatSession.each().mapNotNull { session -> session.takeIf { it.deviceId != null } }.launchOnEach { logcatSession ->
      logcatSession.enableOrDisableLogcat()
    }
  }
}

/**
Creates a [StandardOutputEntity] for [outputEntity] and forwards [output] to it on the IO dispatcher
 **/
internal suspend fun publishOutput(outputEntity: EntityWithOutput, output: Flow<List<Line>>, scope: CoroutineScope) {
  // The output entity is created in its own change before collection starts, so every collected
  // batch has a target to be written to.
  val stdout = change { StandardOutputEntity(outputEntity) }
  // Collection runs in the caller's scope and not in this suspend call, so publishOutput returns
  // right after launching, without waiting for the flow to finish.
  scope.launch(Dispatchers.IO) {
    output.collect { lines ->
      stdout.write(lines)
    }
  }
}

private fun ContributionScope.appIdsFetcher() {
  serviceWorker("Logcat ids fetcher", MercuryAndroidApi) { logcatSession, mercuryApi ->
    val projectId = logcatSession.sharedProjectRootEntity.id
    durable {
      // Each emission replaces the session's appIds as a whole rather than merging it with the
      // earlier list.
      mercuryApi.appIds(projectId).collect { appIds ->
        logcatSession.write { session ->
          session.appIds = appIds
        }
      }
    }
  }
}

/**
Launch a block of code that reacts to the device selection change
 **/
private fun ContributionScope.deviceObserver() {
  serviceWorker("Logcat device listener", MercuryAndroidDevicesApi) { logcatSession: LogcatSession, api: MercuryAndroidDevicesApi ->
    query { logcatSession.deviceId }.collect { deviceId: String? ->
      if (deviceId != null) {
        // Only non-null selections are sent, so clearing the selection sends nothing to the
        // devices API.
        api.addDestinationToDevice(deviceId)
      }
    }
  }
}

private fun ContributionScope.deviceListObserver() {
  serviceWorker("Logcat device list listener", MercuryAndroidDevicesApi) { logcatSession: LogcatSession, api: MercuryAndroidDevicesApi ->
    durable {
      // Devices are deduplicated by deviceId, keeping the first of each, and then sorted; for
      // example, reported ids [b, a, b] become [a, b].
      api.showDevices().collect { devices ->
        logcatSession.write { session ->
          session.deviceList = devices.devices
            .distinctBy { it.deviceId }
            .sortedBy { it.deviceId }
        }
      }
    }
  }
}

/**
Runs [block] for every [LogcatSession] that has a service for [apiKey]
 **/
private fun <Service : RemoteApi<*>> ContributionScope.serviceWorker(name: String, apiKey: ApiKey<Service>, block: suspend CoroutineScope.(LogcatSession, Service) -> Unit) {
  worker(name) {
    // Sessions whose service lookup returns null are skipped, and block receives the service's api
    // rather than the service itself.
    LogcatSession.each().mapNotNull { session -> session.service(apiKey)?.let { service -> session to service } }.launchOnEach { (session, service) ->
      block(session, service.api)
    }
  }
}

internal fun <A : RemoteApi<*>> LogcatSession.service(apiKey: ApiKey<A>) =
  singleService(apiKey, sharedProjectRootEntity)

/**
 * Session mutations are made inside a shared block within a change, and block gets this session as
 * its argument.
 */
internal suspend fun LogcatSession.write(block: SharedChangeScope.(LogcatSession) -> Unit) {
  change {
    shared {
      block(this@write)
    }
  }
}
