/*
 * The buffer is owned by the caller and keeps growing across all chunks of one read, so progress
 * is cumulative.
 */
package fleet.imageviewer.frontend

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.FlowCollector

// Appends each received chunk to the buffer and reports progress; failures are passed on as errors.
internal class ReadProgressCollector<T>(
    private val transformCollector: FlowCollector<IOError>,
    private val buffer: ByteArrayOutputStream,
    private val progressCollector: FlowCollector<LoadingMessage>,
    private val fileSize: Int
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each value must be an RpcResult with a Blob on success and an IOError on failure, or a
        // cast throws.
        val error = when (val itemResult = value as RpcResult<*, *>) {
            is RpcResult.Failure -> itemResult.error as IOError
            is RpcResult.Success -> {
                buffer.writeBytes((itemResult.value as Blob).bytes)
                // The loaded count is the buffer's total size, e.g. chunks of 40 and 60 bytes with
                // fileSize 100 give Progress(40, 100) then Progress(100, 100).
                progressCollector.emit(LoadingMessage.Progress(loaded = buffer.size(), total = fileSize))
                null
            }
        }
        // Successful chunks yield null, so only failures reach the downstream collector.
        error?.let {
            transformCollector.emit(error)
        }
    }

}
