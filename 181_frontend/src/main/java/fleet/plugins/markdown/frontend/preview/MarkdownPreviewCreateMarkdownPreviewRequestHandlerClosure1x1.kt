/*
 * Answers a request for the preview's index page by building the page source from the base URL and
 * sending it as one UTF-8 data chunk.
 */
package fleet.plugins.markdown.frontend.preview

import fleet.plugins.jcef.frontend.ReadResult

import kotlinx.coroutines.channels.ProducerScope

internal class MarkdownPreviewCreateMarkdownPreviewRequestHandlerClosure1x1(
  private val indexBaseUrl: String,
) : suspend (ProducerScope<ReadResult<*>>) -> Unit {
  override suspend fun invoke(scope: ProducerScope<ReadResult<*>>) {
    val pageSource = buildIndexContent(indexBaseUrl)

    scope.send(ReadResult.DataChunk<Nothing>(pageSource.toByteArray(Charsets.UTF_8)))
  }
}
