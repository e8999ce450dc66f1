package fleet.common.fs

import fleet.api.IOError
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on each non-null IOError to the downstream collector and drops nulls; the buffer's write
 * side is held so that it stays open while the flow is collected.
 */
internal class NotNullCollector(
  private val downstream: FlowCollector<IOError>,
  private val bufferWrite: SendChannel<*>,
) : FlowCollector<IOError?> {
  override suspend fun emit(value: IOError?) {
    if (value != null) downstream.emit(value)
  }
}
