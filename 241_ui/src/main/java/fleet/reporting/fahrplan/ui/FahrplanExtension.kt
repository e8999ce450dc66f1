/*
 * Loads a recorded fahrplan JSON file into its entity and contributes actions that start and stop
 * recording. loadFahrplan reads the file through FsApi, decodes a list of FahrplanEvent, builds a
 * Fahrplan, and stores either that result or a failure, together with the given hash, in one
 * change. The start action creates a temporary output file, claims the single RecordingInProgress
 * marker inside a change, and only then starts the DynamicTraceRecording taken from the coroutine
 * context.
 */
package fleet.reporting.fahrplan.ui

import com.jetbrains.rhizomedb.exists

import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.readFile
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.navigation.common.api.ViewTypeId
import fleet.reporting.shared.fahrplan.FahrplanEvent
import fleet.rpc.core.Blob
import fleet.tracing.DynamicTraceRecording
import fleet.util.serialization.defaultJson

import java.io.ByteArrayInputStream
import java.nio.file.Files

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.runInterruptible
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.decodeFromStream

import elnovia.model.ActionId

internal val FahrplanViewTypeId = ViewTypeId<FahrplanLocation>("fahrplan")

internal suspend fun loadFahrplan(fahrplan: FahrplanEntity, fs: FsApi, lastSeenHash: Blob?) {
  val path = fahrplan.fileEntity.fileAddress.path
  val fp = fs.readFile(path)
    .map { bytes ->
      runCatching {
        ByteArrayInputStream(bytes).use {
          defaultJson.decodeFromStream(ListSerializer(FahrplanEvent.serializer()), it)
        }
      }.getOrNull()
    }
    .map { events ->
      events?.let {
        Fahrplan.fromEvents(it)
      }
    }
    .flatMap { fp ->
      if (fp != null) {
        RpcResult.success(fp)
      }
      else {
        RpcResult.failure(IOError.Other("Couldn't parse fahrplan"))
      }
    }

  change {
    // Skips the write if the entity was deleted while the file was read; both attributes change
    // together, so the stored result and hash stay in step.
    if (fahrplan.exists()) {
      set(fahrplan, FahrplanEntity.FahrplanAttr, fp)
      set(fahrplan, FahrplanEntity.LastLoadedHashAttr, lastSeenHash)
    }
  }
}

internal fun ContributionScope.stopRecordingAction() {
  actions {
    action(ActionId("fahrplan/stop-recording"), "Stop Recording Fahrplan",
           FahrplanExtensionStopRecordingActionClosure1x1(this@stopRecordingAction))
  }
}

internal fun ContributionScope.startRecordingAction() {
  actions {
    action(ActionId("fahrplan/start-recording"), "Start Recording Fahrplan") {
      allowSupervisor()
      required(FleetDataKeys.internalMode)
      dynamic {
        // While a marker exists, the start action is hidden, so it is not offered again.
        if (RecordingInProgress.current != null) {
          setHidden(true)
        }
        else {
          callback {
            saga(this@startRecordingAction.contributorScope) {
              val outputPath = runInterruptible { Files.createTempFile("", ".fahrplan.json") }
              val started = change {
                // The marker is checked again inside the change because another callback may have
                // claimed it meanwhile; the caller that loses deletes its own temp file.
                if (RecordingInProgress.current == null) {
                  new(RecordingInProgress) { }
                  true
                }
                else {
                  false
                }
              }
              if (!started) {
                runInterruptible { Files.deleteIfExists(outputPath) }
                return@saga
              }
              // The !! throws if the saga's context carries no DynamicTraceRecording.
              val recording = currentCoroutineContext()[DynamicTraceRecording]!!
              recording.start(outputPath)
            }
          }
        }
      }
    }
  }
}
