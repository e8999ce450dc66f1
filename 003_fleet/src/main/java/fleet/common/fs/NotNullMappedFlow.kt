/*
 * Adapts a Flow of nullable IOError values into a Flow<IOError> by delegating its collection to
 * NotNullCollector.
 */
package fleet.common.fs

import fleet.api.IOError
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotNullMappedFlow(
  private val upstream: Flow<IOError?>,
  private val bufferWrite: SendChannel<*>,
) : Flow<IOError> {
  /**
   * Every collect re-collects upstream through a new NotNullCollector.
   */
  override suspend fun collect(collector: FlowCollector<IOError>) {
    upstream.collect(NotNullCollector(collector, bufferWrite))
  }
}
