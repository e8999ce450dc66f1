package fleet.workspace.logging

import fleet.rpc.core.Blob
import java.io.InputStream
import kotlinx.coroutines.flow.FlowCollector

// Streams the log file in 8 KiB chunks and closes the stream when done.
internal class LogCollectorImplFetchLogFileClosure2(private val stream: InputStream) : suspend (FlowCollector<Blob>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<Blob>) {
    stream.use {
      while (true) {
        // readNBytes blocks until 8192 bytes or end of stream, so only the final chunk is short
        // and an empty array means end of file.
        val chunk = it.readNBytes(8192)
        if (chunk.isEmpty()) return
        else collector.emit(Blob(chunk))
      }
    }
  }
}
