/*
 * Registers embeddings search by asynchronously creating an extension entity whose search API
 * attribute is the EmbeddingsApi object.
 */
package fleet.ai.frontend.search

import fleet.frontend.ui.gotoPanel.EmbeddingSearchExtensionEntity
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerEmbeddingsSearch() {
    contributorScope.changeAsync {
      new_(EmbeddingSearchExtensionEntity) {
        it[EmbeddingSearchExtensionEntity.SearchApiAttr] = EmbeddingsApi
      }
    }
}
