/*
 * Flow collector that writes each blob's bytes to the zip's current entry. It runs the blocking
 * write on the IO dispatcher, so cancellation can interrupt it.
 */
package fleet.frontend.ui.help

import fleet.rpc.core.Blob
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runInterruptible

internal class LogsActionsCollectWorkspaceLogsClosure2x8x1x5(private val zos: ZipOutputStream) : FlowCollector<Blob> {
  override suspend fun emit(chunk: Blob) {
    runInterruptible(Dispatchers.IO) {
      zos.write(chunk.bytes)
    }
  }
}
