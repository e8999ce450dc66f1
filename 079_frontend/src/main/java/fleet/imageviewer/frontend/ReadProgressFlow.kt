/*
 * Turns a stream of RPC read results into a flow that emits only the read errors. Bytes go into
 * the caller's buffer and progress goes to a separate collector. The upstream is read only when
 * this flow is collected.
 */
package fleet.imageviewer.frontend

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReadProgressFlow(
    private val upstream: Flow<RpcResult<Blob, IOError>>,
    private val buffer: ByteArrayOutputStream,
    private val progressCollector: FlowCollector<LoadingMessage>,
    private val fileSize: Int
) : Flow<IOError> {
    /**
     * Each collection builds a new ReadProgressCollector but reuses the same buffer, so a second
     * collection appends after bytes already present.
     */
    override suspend fun collect(collector: FlowCollector<IOError>) {
        upstream.collect(
            ReadProgressCollector(
                transformCollector = collector,
                buffer = buffer,
                progressCollector = progressCollector,
                fileSize = fileSize
            )
        )
    }
}
