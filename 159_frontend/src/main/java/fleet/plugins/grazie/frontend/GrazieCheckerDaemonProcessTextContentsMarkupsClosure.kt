/*
 * Checks several text contents of one document concurrently: each content gets its own async task
 * in the supplied scope, and results keep input order.
 */
package fleet.plugins.grazie.frontend

import fleet.common.document.DocumentEntity
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class GrazieCheckerDaemonProcessTextContentsMarkupsClosure(
  private val contents: List<TextContent>,
  private val daemon: GrazieCheckerDaemon,
  private val document: DocumentEntity,
) : suspend (CoroutineScope) -> List<List<DaemonApi.Highlight.Markup>> {
  override suspend fun invoke(scope: CoroutineScope): List<List<DaemonApi.Highlight.Markup>> {
    // An empty contents list yields an empty result; if any task fails, awaitAll throws without
    // waiting for the rest.
    return contents.map { content ->
      scope.async { daemon.processTextContent(document, content) }
    }.awaitAll()
  }
}
