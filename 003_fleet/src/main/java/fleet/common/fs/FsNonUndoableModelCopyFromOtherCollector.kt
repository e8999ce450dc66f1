/*
 * Splits a flow of RPC results in two: each failure's IOError goes to the collector, and each
 * success value is sent into the channel.
 */
package fleet.common.fs

import fleet.api.IOError
import fleet.api.RpcResult
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

private class FsNonUndoableModelCopyFromOtherCollector<T>(
  private val collector: FlowCollector<IOError>,
  private val channel: SendChannel<Any?>,
) : FlowCollector<RpcResult<T, IOError>> {
  override suspend fun emit(value: RpcResult<T, IOError>) {
    // Either branch may suspend, so a full channel or slow collector holds back the upstream flow.
    when (value) {
      is RpcResult.Failure -> collector.emit(value.error)
      is RpcResult.Success -> channel.send(value.value)
    }
  }
}
