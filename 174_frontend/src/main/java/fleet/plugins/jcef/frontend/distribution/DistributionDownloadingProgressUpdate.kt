/*
 * Progress transformer that replaces only the message with a downloading notice. The fraction and
 * every other field are copied from the old progress.
 */
package fleet.plugins.jcef.frontend.distribution

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

private object DistributionDownloadingProgressUpdate : (ChangeScope, BackendProgress) -> BackendProgress {
  override fun invoke(scope: ChangeScope, oldProgress: BackendProgress): BackendProgress {
    val newProgress = oldProgress.copy(message = "Downloading JCEF distribution")
    return newProgress
  }
}
