/*
 * Serves a request through suspending calls: a filter that accepts every request unless
 * overridden, a header, and a channel of chunks or errors.
 */
package fleet.plugins.jcef.frontend

import kotlinx.coroutines.channels.ReceiveChannel

import org.cef.network.CefRequest

interface SuspendableResourceHandler {
    fun shouldHandleRequest(request: CefRequest): Boolean = true

    suspend fun prepareResponseHeader(): ResponseHeader

    suspend fun obtainResponseData(): ReceiveChannel<ReadResult<*>>
}
