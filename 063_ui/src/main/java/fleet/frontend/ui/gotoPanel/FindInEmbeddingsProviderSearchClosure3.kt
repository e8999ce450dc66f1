/*
 * Launches a debounced embeddings search in the producer scope and keeps the launched job in
 * provider.searchJob.
 */
package fleet.frontend.ui.gotoPanel

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class FindInEmbeddingsProviderSearchClosure3(
  private val provider: FindInEmbeddingsProvider,
  private val searchEntity: EmbeddingSearchExtensionEntity,
  private val queryText: String,
) : suspend (ProducerScope<SearchResult>) -> Unit {
  override suspend fun invoke(p1: ProducerScope<SearchResult>) {
    provider.searchJob = p1.launch {
      // Debounce before querying the search backend
      delay(FindInEmbeddingsProvider.debounceDuration)
      // With no token the job cancels itself and sends nothing for this query.
      val token = provider.getSearchToken(searchEntity.searchApi) ?: run {
        cancel()
        return@launch
      }
      val response = searchEntity.searchApi.search(queryText, token)
      // trySend does not suspend, so a response the channel cannot take is dropped.
      p1.trySend(response)
    }
  }
}
