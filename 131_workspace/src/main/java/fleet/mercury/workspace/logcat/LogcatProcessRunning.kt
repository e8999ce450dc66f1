/*
 * Registers the logcat background workers and provides helpers for publishing line output, looking
 * up remote services and writing session state. Every worker is started once for each
 * LogcatSession entity. serviceWorker adds a step that maps each session through a closure built
 * from the API key, and only sessions mapped to a non-null value launch the block. Session writes
 * go through a change transaction that runs the caller's block inside shared.
 */
package fleet.mercury.workspace.logcat

import fleet.api.exec.Line
import fleet.api.topology.ApiKey
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.services.singleService
import fleet.common.topology.Service
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.WorkerEntity
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.query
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

/**
 * Entry point for the contribution; it registers five workers: the reader, two device observers,
 * the app-id fetcher and the run-task output processor.
 */
fun ContributionScope.logcat() {
  logcatReader()
  deviceObserver()
  deviceListObserver()
  appIdsFetcher()
  runTaskOutputProcessor()
}

private fun ContributionScope.logcatReader(): WorkerEntity {
  return worker("Logcat process launcher") {
    each(LogcatSession)
      .mapNotNull(LogcatProcessRunningLogcatReaderClosure1x1)
      .launchOnEach(LogcatProcessRunningLogcatReaderClosure1x2())
  }
}

/**
 * The StandardOutputEntity is created in its own change transaction before collection starts.
 * Collection is then launched on Dispatchers.IO in the caller's scope, so this returns without
 * waiting for the flow to complete.
 */
suspend fun publishOutput(outputEntity: EntityWithOutput, output: Flow<List<Line>>, scope: CoroutineScope) {
  val stdout = change {
    this.StandardOutputEntity(outputEntity)
  }
  scope.launch(Dispatchers.IO) {
    output.collect(LogcatProcessRunningPublishOutputClosure2x1(stdout))
  }
}

/**
 * The extension receiver compiles to a first parameter, so without JvmName this would have the
 * same JVM signature as the function above.
 */
@JvmName("publishOutputOf")
suspend fun EntityWithOutput.publishOutput(output: Flow<List<Line>>, scope: CoroutineScope) {
  publishOutput(this, output, scope)
}

private fun ContributionScope.appIdsFetcher() {
  serviceWorker("Logcat ids fetcher", MercuryAndroidApi) { session, androidApi ->
    val projectId = session.sharedProjectRootEntity.id
    durable(LogcatProcessRunningAppIdsFetcherClosure1x1(androidApi, projectId, session))
  }
}

private fun ContributionScope.deviceObserver() {
  serviceWorker("Logcat device listener", MercuryAndroidDevicesApi) { session, devicesApi ->
    query(LogcatProcessRunningDeviceObserverClosure1x1(session))
      .collect(LogcatProcessRunningDeviceObserverClosure1x2(devicesApi, session))
  }
}

private fun ContributionScope.deviceListObserver() {
  serviceWorker("Logcat device list listener", MercuryAndroidDevicesApi) { session, devicesApi ->
    durable(LogcatProcessRunningDeviceListObserverClosure1x1(devicesApi, session))
  }
}

/**
 * Shared worker shape: each session is mapped through a closure built from apiKey, and the block
 * is launched for each non-null result, receiving the session and the typed service.
 */
private fun <Service : RemoteApi<*>> ContributionScope.serviceWorker(name: String,
                                                                     apiKey: ApiKey<Service>,
                                                                     block: suspend CoroutineScope.(LogcatSession, Service) -> Unit) {
  worker(name) {
    each(LogcatSession)
      .mapNotNull(LogcatProcessRunningServiceWorkerClosure1x1(apiKey))
      .launchOnEach(LogcatProcessRunningServiceWorkerClosure1x2(block))
  }
}

/**
 * Resolves the single service for apiKey against the session's shared project root; the nullable
 * return type means callers must handle its absence.
 */
fun <A : RemoteApi<*>> LogcatSession.service(apiKey: ApiKey<A>): Service<A>? {
  return singleService(apiKey, sharedProjectRootEntity)
}

/**
 * The renamed JVM name keeps this from clashing with the extension above, which takes the same
 * parameters.
 */
@JvmName("serviceOf")
fun <A : RemoteApi<*>> service(session: LogcatSession, apiKey: ApiKey<A>): Service<A>? {
  return session.service(apiKey)
}

/**
 * The caller's block runs inside shared within a change transaction and receives this session as
 * its argument.
 */
suspend fun LogcatSession.write(block: SharedChangeScope.(LogcatSession) -> Unit) {
  change {
    shared(LogcatProcessRunningWriteClosure2x1(block, this@write))
  }
}
