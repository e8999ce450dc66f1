/*
 * Treats each Instant as a trigger to download the FUS config text; the Instant's value is never
 * read. It picks the test or production URL, maps it through regionUrlMapper, fetches it with
 * fusConfigUpdates and forwards the text downstream.
 */
package fleet.reporting.fus.impl

import fleet.dock.connectors.fus.FusApiKind
import fleet.util.async.catching
import io.ktor.client.HttpClient
import java.time.Instant
import kotlinx.coroutines.flow.FlowCollector

/**
 * Download FUS config asynchronous.
 **/
internal class FusConfigUrlCollector<T>(
  private val collector: FlowCollector<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val isInternal: Boolean,
  private val fusKind: FusApiKind,
  private val httpClient: HttpClient,
) : FlowCollector<Instant> {
  override suspend fun emit(value: Instant) {
    // When isInternal is true, the config comes from testUrl; otherwise it comes from url.
    val unmappedUrl = (if (isInternal) fusKind.testUrl else fusKind.url)
    // regionUrlMapper is called outside catching, so a failure there propagates to the caller.
    regionUrlMapper(unmappedUrl).let { url ->
      catching {
        fusConfigUpdates(httpClient, url)
      }.onFailure {
        // The warning leaves out the exception; the exception message is logged only at debug
        // level.
        if (FusApiImpl.logger.isWarnEnabled) FusApiImpl.logger.warn("Can't download FUS config from $url. See debug log for details")
        if (FusApiImpl.logger.isDebugEnabled) FusApiImpl.logger.debug("Failed to obtain FUS config from $url: ${it.message}")
      }.getOrNull()
    }?.also {
      // A failed download yields null, so this emit is skipped.
      collector.emit(it)
    }
  }
}
