/*
 * Answers every request with an ok header carrying the resource's mime type, and streams the body
 * from the resource's reader, with no failure branch in the header.
 */
package fleet.plugins.markdown.frontend.preview

import fleet.plugins.jcef.frontend.ReadResult
import fleet.plugins.jcef.frontend.ResponseHeader
import fleet.plugins.jcef.frontend.SuspendableResourceHandler
import kotlinx.coroutines.channels.ReceiveChannel

class StaticResourceHandler(
    private val resource: StaticResource,
) : SuspendableResourceHandler {
    override suspend fun prepareResponseHeader(): ResponseHeader =
        ResponseHeader.ok.copy(mimeType = resource.mimeType)

    override suspend fun obtainResponseData(): ReceiveChannel<ReadResult<*>> = resource.reader()
}
