/*
 * Maps downloaded counts onto a progress provider's fraction and deletes the provider when
 * finished.
 */
package fleet.supervisor.impl.output

import fleet.common.SimpleProgressProvider
import fleet.common.update
import fleet.kernel.change

class ArtifactProgressBar(
  private val progressProvider: SimpleProgressProvider,
  private val artifactSize: Long?,
) {

  suspend fun updateProgress(downloaded: Long) {
    // With no known size nothing is reported; otherwise 512 of 2048 gives a fraction of 0.25.
    artifactSize?.let {
      progressProvider.update {
        it.copy(fraction = downloaded.toDouble().div(artifactSize))
      }
    }
  }

  suspend fun finish() {
    change {
      delete(progressProvider)
    }
  }
}
