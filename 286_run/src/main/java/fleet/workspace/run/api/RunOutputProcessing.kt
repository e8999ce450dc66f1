package fleet.workspace.run.api

import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream

/**
 * Stdout goes through [processor] in [scope]: each blob of the original stdout is handed to it with the new stdout
 * channel, and only what it sends there reaches the readers of the returned output.
 */
fun RunOutput.withStdoutProcessor(scope: CoroutineScope, processor: suspend (Blob, SendChannel<Blob>) -> Unit): RunOutput =
  copy(execApiProcess = execApiProcess.copy(stdout = runProcessor(scope, execApiProcess.stdout, processor)))

/** Like [withStdoutProcessor], for stderr. */
fun RunOutput.withStderrProcessor(scope: CoroutineScope, processor: suspend (Blob, SendChannel<Blob>) -> Unit): RunOutput =
  copy(execApiProcess = execApiProcess.copy(stderr = runProcessor(scope, execApiProcess.stderr, processor)))

/** Every stdout blob is passed on unchanged, then shown to [observer]. */
fun RunOutput.withStdoutObserver(scope: CoroutineScope, observer: suspend (Blob) -> Unit): RunOutput =
  withStdoutProcessor(scope) { blob, channel ->
    channel.send(blob)
    observer(blob)
  }

/** Every stderr blob is passed on unchanged, then shown to [observer]. */
fun RunOutput.withStderrObserver(scope: CoroutineScope, observer: suspend (Blob) -> Unit): RunOutput =
  withStderrProcessor(scope) { blob, channel ->
    channel.send(blob)
    observer(blob)
  }

/**
 * Stdout is cut into lines (each with its line break; a last line without one comes when stdout ends) and each line
 * goes to [processor] with the new stdout channel: the processor sends what is to be shown.
 */
fun RunOutput.withStdoutLineProcessor(scope: CoroutineScope, processor: suspend (String, SendChannel<Blob>) -> Unit): RunOutput {
  val newOutput = Channel<Blob>(Channel.UNLIMITED)
  val lines = OutputLineSplitter(RunOutputWithStdoutLineProcessorClosure2x1(processor, newOutput))
  return copy(execApiProcess = execApiProcess.copy(stdout = runProcessor(scope, execApiProcess.stdout, { blob, _ -> lines.add(blob) }, newOutput, lines::finish)))
}

/** Like [withStdoutLineProcessor], for stderr. */
fun RunOutput.withStderrLineProcessor(scope: CoroutineScope, processor: suspend (String, SendChannel<Blob>) -> Unit): RunOutput {
  val newOutput = Channel<Blob>(Channel.UNLIMITED)
  val lines = OutputLineSplitter(RunOutputWithStderrLineProcessorClosure2x1(processor, newOutput))
  return copy(execApiProcess = execApiProcess.copy(stderr = runProcessor(scope, execApiProcess.stderr, { blob, _ -> lines.add(blob) }, newOutput, lines::finish)))
}

/** Stdout is passed on unchanged; [observer] sees it line by line (see [withStdoutLineProcessor]). */
fun RunOutput.withStdoutLineObserver(scope: CoroutineScope, observer: suspend (String) -> Unit): RunOutput {
  val lines = OutputLineSplitter(observer)
  val stdout = runProcessor(scope, execApiProcess.stdout, { blob, channel ->
    channel.send(blob)
    lines.add(blob)
  }, onEnd = lines::finish)
  return copy(execApiProcess = execApiProcess.copy(stdout = stdout))
}

/** [withStdoutLineObserver] with the output as first argument. */
@JvmName("withStdoutLineObserverOf")
fun withStdoutLineObserver(output: RunOutput, scope: CoroutineScope, observer: suspend (String) -> Unit): RunOutput =
  output.withStdoutLineObserver(scope, observer)

/**
 * What is written to the returned output's stdin goes through [processor] to the original stdin; closing the new stdin
 * closes the original one.
 */
fun RunOutput.withStdinProcessor(scope: CoroutineScope, processor: suspend (Blob) -> Blob): RunOutput {
  val input = execApiProcess.stdin
  val newInput = Channel<Blob>(Channel.UNLIMITED)
  val forward = RunOutputWithStdinProcessorClosure2x1x1x1(newInput, input, processor)
  scope.launch {
    try {
      forward(this)
    }
    finally {
      input.close()
      newInput.cancel()
    }
  }
  return copy(execApiProcess = execApiProcess.copy(stdin = newInput))
}

/** Every blob written to stdin is shown to [observer], then passed on unchanged. */
fun RunOutput.withStdinObserver(scope: CoroutineScope, observer: suspend (Blob) -> Unit): RunOutput =
  withStdinProcessor(scope) { blob ->
    observer(blob)
    blob
  }

// Runs the processor over [output] in [scope] into [newOutput], then [onEnd]; closes [newOutput] when done or failed.
private fun runProcessor(
  scope: CoroutineScope,
  output: ReceiveChannel<Blob>,
  processor: suspend (Blob, SendChannel<Blob>) -> Unit,
  newOutput: Channel<Blob> = Channel(Channel.UNLIMITED),
  onEnd: suspend () -> Unit = {},
): ReceiveChannel<Blob> {
  val run = RunOutputRunProcessorClosure2x1x1(output, processor, newOutput)
  scope.launch {
    try {
      run(this)
      onEnd()
      newOutput.close()
    }
    catch (e: Throwable) {
      newOutput.close(e)
      throw e
    }
  }
  return newOutput
}

/** Joins blobs and hands out whole lines, each with its '\n'; bytes are decoded as UTF-8 only once a line is whole. */
internal class OutputLineSplitter(private val onLine: suspend (String) -> Unit) {
  private val pending = ByteArrayOutputStream()

  suspend fun add(blob: Blob) {
    for (b in blob.bytes) {
      pending.write(b.toInt())
      if (b == '\n'.code.toByte()) {
        emit()
      }
    }
  }

  /** Hands out the last line when it has no line break. */
  suspend fun finish() {
    if (pending.size() > 0) emit()
  }

  private suspend fun emit() {
    val line = pending.toByteArray().decodeToString()
    pending.reset()
    onLine(line)
  }
}
