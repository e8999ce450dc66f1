/*
 * Progress updater that sets the fraction from a download percentage, so 45 becomes 0.45; a null
 * percentage clears it.
 */
package fleet.plugins.emmet.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

internal class DownloadProgressUpdate(private val percentage: Int?) : (ChangeScope, BackendProgress) -> BackendProgress {
  override fun invoke(scope: ChangeScope, progress: BackendProgress): BackendProgress {
    return progress.copy(fraction = percentage?.let {it / 100.0})
  }
}
