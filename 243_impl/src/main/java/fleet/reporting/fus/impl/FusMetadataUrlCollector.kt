/*
 * For each received config, this looks up the metadata endpoint for productCode and maps it
 * through regionUrlMapper. It then downloads the metadata text and forwards it downstream.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.config.v4.EventLogConfigVersions
import fleet.util.async.catching
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.FlowCollector

/**
 * Download FUS metadata using the config.
 **/
internal class FusMetadataUrlCollector<T>(
  private val collector: FlowCollector<String>,
  private val productCode: String,
  private val regionUrlMapper: suspend (String) -> String,
  private val httpClient: HttpClient,
) : FlowCollector<EventLogConfigVersions> {
  override suspend fun emit(value: EventLogConfigVersions) {
    // When there is no endpoint for productCode, the chain short-circuits: no download happens and
    // nothing is emitted.
    value.getMetadataEndpoint(productCode)?.let { unmappedUrl ->
      regionUrlMapper(unmappedUrl).let { url ->
        catching {
          // Only the download is guarded here; a failing regionUrlMapper propagates to the caller.
          fusMetadataUpdates(httpClient, url)
        }.onFailure {
          if (FusApiImpl.logger.isWarnEnabled) FusApiImpl.logger.warn("Can't download FUS metadata. See debug log for details")
          // A download failure is logged and becomes null, so the final emit is skipped.
          if (FusApiImpl.logger.isDebugEnabled) FusApiImpl.logger.debug("Failed to update fus metadata from $url: ${it.message}")
        }.getOrNull()
      }
    }?.also { metadata ->
      collector.emit(metadata)
    }
  }
}
