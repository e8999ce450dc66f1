/*
 * Publishes four fresh channels as a PTY output entity under a given parent for one resource
 * lifetime. It then deletes the entity and closes the channels, even when the consumer fails.
 * sendInto runs three launched jobs and the control collection in one coroutineScope, so it
 * returns only after all four end.
 */
package fleet.mercury.workspace.compose

import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.mercury.common.compose.preview.forceChange
import fleet.rpc.core.Blob
import fleet.util.async.Consumed
import fleet.util.async.Resource
import fleet.util.async.resource
import fleet.workspace.run.api.PtyOutputEntity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

fun processChannelsPublishedTo(entityWithOutput: EntityWithOutput): Resource<ExecApiProcessChannels> = resource { cont ->
  val processChannels = ExecApiProcessChannels(stdin = Channel(), stdout = Channel(), stderr = Channel(), control = Channel())
  try {
    val ptyOutputEntity = change {
      PtyOutputEntity(
        execApiProcess = processChannels.asExecApiProcess(),
        parent = entityWithOutput,
        scope = this@resource
      )
    }
    try {
      withEntities(ptyOutputEntity) {
        cont(processChannels)
      }
    }
    finally {
      // Runs in finally so the entity is removed even when the consumer throws or is cancelled.
      forceChange {
        delete(ptyOutputEntity)
      }
    }
  }
  finally {
    // The channels close after the entity is deleted, and also when creating the entity failed.
    processChannels.stdin.close()
    processChannels.stdout.close()
    processChannels.stderr.close()
    processChannels.control.close()
  }
}

internal fun ExecApiProcessChannels.asExecApiProcess(): ExecApiProcess {
  return ExecApiProcess(pid = null,
                        stdin = stdin,
                        stdout = stdout,
                        stderr = stderr,
                        control = control,
                        exitStatus = CompletableDeferred(),
                        pty = true)
}

suspend fun ExecApiProcess.sendInto(processChannels: ExecApiProcessChannels) {
  coroutineScope {
    launch(block = ExecApiProcessChannelsSendIntoClosure2x1(this@sendInto, processChannels))
    launch(block = ExecApiProcessChannelsSendIntoClosure2x2(this@sendInto, processChannels))
    launch(block = ExecApiProcessChannelsSendIntoClosure2x3(processChannels, this@sendInto))
    processChannels.control
      .receiveAsFlow()
      .collect(ExecApiProcessChannelsSendIntoClosure2x4(this@sendInto))
  }
}

/**
 * Decodes the bytes as UTF-8 before rewriting. For example, "a\n\nb" becomes "a \r\n\nb": the
 * first match consumes the first line feed, so the second has no character left before it. A
 * leading line feed is kept too.
 */
internal fun Blob.fixNewlinesForFleetTerminals(): Blob = bytes.decodeToString().fixNewlinesForFleetTerminalsToBlob()

fun String.fixNewlinesForFleetTerminalsToBlob(): Blob {
  // replace each line feed that follows a character other than a carriage return with a space and CRLF
  return replace("([^\\r])\\n".toRegex()) { matchResult -> "${matchResult.groupValues[1]} \r\n" }.encodeToByteArray().let(::Blob)
}
