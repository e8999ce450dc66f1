/*
 * Progress transformer that replaces only the message with an extracting notice. The fraction and
 * every other field are copied from the old progress.
 */
package fleet.plugins.jcef.frontend.distribution

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

private object DistributionExtractingProgressUpdate : (ChangeScope, BackendProgress) -> BackendProgress {
  override fun invoke(scope: ChangeScope, oldProgress: BackendProgress): BackendProgress {
    val newProgress = oldProgress.copy(message = "Extracting JCEF distribution")
    return newProgress
  }
}
