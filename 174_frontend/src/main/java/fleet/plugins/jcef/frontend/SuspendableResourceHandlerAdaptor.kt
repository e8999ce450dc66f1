/*
 * Bridges a suspending resource handler to CEF's callback-driven resource handler by running each
 * suspending step in coroutineScope and resuming CEF through CefCallback. processRequest prepares
 * the response header in a coroutine and stores it once. getResponseHeaders reads that stored
 * header, so it must only run after that callback was continued. Body bytes come from a lazily
 * obtained channel through the read state in state: an empty state starts an asynchronous receive,
 * a received chunk is handed out in pieces no larger than CEF's buffer, and a closed channel or an
 * error chunk ends the response.
 */
package fleet.plugins.jcef.frontend

import fleet.util.AtomicRef

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

import org.cef.callback.CefCallback
import org.cef.handler.CefResourceHandlerAdapter
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse

class SuspendableResourceHandlerAdaptor(private val coroutineScope: CoroutineScope, private val handler: SuspendableResourceHandler) : CefResourceHandlerAdapter() {

    /**
     * Written once by the header coroutine; the checks there fail if a header was already stored.
     */
    private val responseHeader: AtomicRef<ResponseHeader?> = AtomicRef(null)

    private val state: AtomicRef<ReadState> = AtomicRef(ReadState.Empty)

    /**
     * Lazy, so obtainResponseData runs only when the first body read awaits it, never for requests
     * that are declined.
     */
    private val reader: Deferred<ReceiveChannel<ReadResult<*>>> = coroutineScope.async(start = CoroutineStart.LAZY) {
        handler.obtainResponseData()
    }

    private sealed interface ReadState {
        /**
         * read counts how many bytes of the chunk were already copied out to CEF.
         */
        data class Actual(val bytes: ByteArray, val read: Int): ReadState
        data object Finished: ReadState
        data object Empty: ReadState
        data object Error: ReadState
    }

    override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
        val shouldHandle = handler.shouldHandleRequest(request)

        if (shouldHandle) {
            // processRequest returns at once; CEF waits until Continue is called after the header
            // is stored.
            coroutineScope.launch {
                check(responseHeader.get() == null)
                val data = handler.prepareResponseHeader()
                check(responseHeader.compareAndSet(null, data))
                callback.Continue()
            }.invokeOnCompletion { cause ->
                if (cause == null) {
                    return@invokeOnCompletion
                }

                // Only cancellation of the coroutine cancels the CEF request.
                if (cause is CancellationException) {
                    callback.cancel()
                }
            }
        }

        return shouldHandle
    }

    override fun getResponseHeaders(response: CefResponse, responseLength: IntRef, redirectUrl: StringRef) {
        // Fails if CEF asks for headers before the header coroutine stored them.
        val data = requireNotNull(responseHeader.get())

        redirectUrl.set(data.redirectUrl)
        response.status = data.status
        response.statusText = data.statusText
        response.mimeType = data.mimeType
        response.error = data.error
        response.headerMap = data.headers
    }

    private suspend fun performRead(): ReadState {
        val channel = reader.await()

        val result = channel.receiveCatching()
        // A closed channel, with or without a cause, ends the body normally.
        if (result.isClosed) {
            return ReadState.Finished
        }

        when (val data = result.getOrThrow()) {
            is ReadResult.DataChunk -> {
                return ReadState.Actual(data.bytes, 0)
            }
            is ReadResult.Error -> {
                // Cancels the channel so the producer stops after an error chunk.
                channel.cancel()
                return ReadState.Error
            }
        }
    }

    // Copies as much of the pending chunk as fits into data; returns the remaining state.
    private fun pushData(state: ReadState.Actual, data: ByteArray, maxSize: Int, bytesRead: IntRef): ReadState {
        check(bytesRead.get() == 0)

        val offset = state.read
        val availableSize = state.bytes.size - state.read
        check(availableSize > 0)

        val sizeToSend = availableSize.coerceAtMost(maxSize)
        val sizeLeft = availableSize - sizeToSend
        check(sizeLeft >= 0)

        state.bytes.copyInto(data, 0, offset, offset + sizeToSend)

        bytesRead.set(sizeToSend)

        // For a 10-byte chunk and maxSize 4, successive calls send 4, 4 and 2 bytes, with read
        // going 4, 8 and then the state becoming Empty.
        return if (sizeLeft == 0) {
            ReadState.Empty
        } else {
            state.copy(read = state.read + sizeToSend)
        }
    }

    override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
        when (val current = state.get()) {
            is ReadState.Finished -> {
                // Returning false with zero bytes tells CEF the response is complete.
                return false
            }
            is ReadState.Error -> {
                callback.cancel()
                return false
            }
            is ReadState.Empty -> {
                // Nothing buffered: fetch the next chunk asynchronously, report zero bytes now,
                // and let Continue make CEF call readResponse again.
                coroutineScope.launch {
                    val newState = performRead()
                    // The state must still be the Empty seen above, so only one fetch may be in
                    // flight at a time.
                    check(state.compareAndSet(current, newState))
                    callback.Continue()
                }.invokeOnCompletion { cause ->
                    if (cause == null) {
                        return@invokeOnCompletion
                    }

                    if (cause is CancellationException) {
                        callback.cancel()
                    }
                }
                return true
            }
            is ReadState.Actual -> {
                val newState = pushData(current, dataOut, bytesToRead, bytesRead)
                check(state.compareAndSet(current, newState))
                callback.Continue()
                return true
            }
        }
    }
}
