/*
 * Handles a copy request from the preview page by decoding the content as UTF-8 and passing it to
 * onCopy.
 */
package fleet.plugins.markdown.frontend.preview

import fleet.plugins.jcef.frontend.javascript.JcefQueryResult

import kotlinx.coroutines.CoroutineScope

internal class MarkdownPreviewStartCodeFenceCopyJobJobQueryClosure1x1(
  private val scope: CoroutineScope,
  private val onCopy: (String) -> Unit,
) : suspend (String?) -> JcefQueryResult {
  override suspend fun invoke(content: String?): JcefQueryResult {
    // Any exception, including the null check below, is turned into a Failure carrying its message
    // instead of propagating; success returns Success with no payload.
    return scope.runCatching {
      // A null payload fails here, and this text becomes the Failure message.
      checkNotNull(content) { "Content to copy should not be null" }
      val decodedContent = PreviewContentEncoding.decodeContent(content, Charsets.UTF_8)
      onCopy(decodedContent)
    }.fold(
      onSuccess = { JcefQueryResult.Success(null) },
      onFailure = { throwable ->
        JcefQueryResult.Failure(message = throwable.message)
      }
    )
  }
}
