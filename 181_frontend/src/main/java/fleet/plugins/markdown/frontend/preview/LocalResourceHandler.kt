/*
 * Serves a local file to the embedded preview browser. A read of the path through localFs is
 * started lazily and yields a read status together with a stream of blobs. prepareResponseHeader
 * turns that status into a header, and obtainResponseData turns the stream into body chunks. Both
 * methods await the same deferred, so the file is read only once, whichever method runs first.
 */
package fleet.plugins.markdown.frontend.preview

import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.extension
import fleet.frontend.fsd.localFs
import fleet.plugins.jcef.frontend.ReadResult
import fleet.plugins.jcef.frontend.ResponseHeader
import fleet.plugins.jcef.frontend.SuspendableResourceHandler
import fleet.plugins.jcef.frontend.WebMimeTypes
import fleet.rpc.core.Blob
import fleet.rpc.core.util.map
import fleet.util.channels.split
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce

internal class LocalResourceHandler(
    private val handler: PreviewBrowserRequestHandler,
    private val path: ProtocolPath,
) : SuspendableResourceHandler {
    /**
     * LAZY start means the read begins at the first await, and every later await gets the same
     * status and channel.
     */
    private val reader: Deferred<Pair<RpcResult<Unit, IOError>, ReceiveChannel<RpcResult<Blob, IOError>>>> =
        handler.coroutineScope.async(start = CoroutineStart.LAZY) {
            // With capacity 0, each blob is handed over only when the body consumer receives it.
            val (sender, receiver) = split(Channel<RpcResult<Blob, IOError>>(0))
            val readStatus = localFs.readFile(path = path, byteStream = sender)
            readStatus to receiver
        }

    /**
     * FileNotFound gives a not-found header, any other IOError gives an internal error, and in
     * both cases the error text is the body. Success gives ok, with the mime type detected from
     * the path's extension.
     */
    override suspend fun prepareResponseHeader(): ResponseHeader {
        val readStatus = reader.await().first
        return when (readStatus) {
            is RpcResult.Failure -> when (val error = readStatus.error) {
                is IOError.FileNotFound -> ResponseHeader.notFound.copy(
                    body = error.toString(),
                )
                else -> ResponseHeader.internalError.copy(body = error.toString())
            }
            is RpcResult.Success -> ResponseHeader.ok.copy(
                mimeType = WebMimeTypes.detect(path.extension),
            )
        }
    }

    /**
     * On failure, the body is a one-chunk channel holding the error text, which closes once that
     * chunk is sent. On success, each incoming blob result is mapped to a chunk or to an error.
     */
    override suspend fun obtainResponseData(): ReceiveChannel<ReadResult<IOError>> = reader.await().let { (readStatus, remoteReader) ->
        when (readStatus) {
            is RpcResult.Failure -> handler.coroutineScope.produce {
                errorResponseData(readStatus)
            }
            is RpcResult.Success -> remoteReader.map(obtainResponseDataMapper)
        }
    }
}

/** Sends the text of the failed read as the whole body, the same text the header carries. */
private suspend fun ProducerScope<ReadResult<IOError>>.errorResponseData(readStatus: RpcResult.Failure<IOError>) {
    send(ReadResult.DataChunk(readStatus.error.toString().toByteArray(Charsets.UTF_8)))
}

/** Each blob read becomes a chunk of the body; a failed read becomes the error that ends it. */
private val obtainResponseDataMapper: suspend (RpcResult<Blob, IOError>) -> ReadResult<IOError> = { result ->
    when (result) {
        is RpcResult.Success -> ReadResult.DataChunk(result.value.bytes)
        is RpcResult.Failure -> ReadResult.Error(result.error)
    }
}
