/*
 * A suspend function object that, inside a durable block, runs one coroutine for each result of a
 * session query. For each device it fetches connection info and writes it to the session. It then
 * launches a reader over that device's logcat output. Each time the filter or app selection
 * changes, it builds a new output entity, publishes the filtered flow into it, and writes the
 * entity to the session.
 */
package fleet.mercury.workspace.logcat

import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.MercuryAndroidDevicesApi
import fleet.mercury.protocol.MercuryLogcatApi
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Reads logcat for every device of the session and republishes the filtered output whenever the filter changes.
internal class LogcatProcessRunningLogcatReaderClosure1x2 :
  suspend (CoroutineScope, Triple<LogcatSession, MercuryLogcatApi, MercuryAndroidDevicesApi>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope,
                              triple: Triple<LogcatSession, MercuryLogcatApi, MercuryAndroidDevicesApi>) {
    val (session, logcatApi, devicesApi) = triple
    durable {
      val projectId = session.sharedProjectRootEntity.id
      query(LogcatProcessRunningLogcatReaderClosure1x2x1x1(session)).launchOnEach { q ->
        val deviceSerial = q.deviceSerial
        // A null cleared list becomes empty, so the launched reader always receives a list.
        val clearedMessages = q.clearedMessages ?: emptyList()
        val allAppIds = q.allAppIds
        // The call suspends until the remote answer arrives, and the session is written only when
        // the answer is non-null.
        devicesApi.getConnectedDeviceInfo(projectId, deviceSerial).await()
          ?.let { session.write(LogcatProcessRunningLogcatReaderClosure1x2x1x2x1(it)) }
        val logcatMessageOutput = LogcatMessageOutput(logcatApi, projectId, deviceSerial)
        // The reader is launched before the filter query below, so it runs alongside that collect,
        // which suspends this per-device block.
        launch(block = LogcatProcessRunningLogcatReaderClosure1x2x1x2x2(logcatMessageOutput, allAppIds, clearedMessages))

        // Each new filter and app selection pair builds a fresh output entity, while allAppIds
        // stays the value captured above for every pair.
        query(LogcatProcessRunningLogcatReaderClosure1x2x1x2x3(session)).collect { (filter, appSelection) ->
          session.write(LogcatProcessRunningLogcatReaderClosure1x2x1x2x4x1)

          // publishOutput gets this per-device scope, so the filtered flow is collected inside it.
          change(LogcatProcessRunningLogcatReaderOutputEntityClosure1x2x1x2x4x1).let { outputEntity ->
            logcatMessageOutput.observeFilteredOutput(filter, appSelection, allAppIds).also { outputFlow ->
              outputEntity.publishOutput(
                outputFlow,
                this,
              )
            }
            // The entity reaches the session only after its output flow has been published.
            session.write(LogcatProcessRunningLogcatReaderClosure1x2x1x2x4x2(outputEntity))
          }
        }
      }
    }
  }
}
