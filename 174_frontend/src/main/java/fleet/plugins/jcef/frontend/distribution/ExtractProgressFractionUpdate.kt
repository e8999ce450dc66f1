/*
 * Progress transformer that sets the fraction from the given extraction progress information. The
 * message and every other field are copied from the old progress.
 */
package fleet.plugins.jcef.frontend.distribution

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.api.ExtractProgressInformation

private class ExtractProgressFractionUpdate(private val progress: ExtractProgressInformation) : (ChangeScope, BackendProgress) -> BackendProgress {
  override fun invoke(scope: ChangeScope, oldProgress: BackendProgress): BackendProgress {
    val newProgress = oldProgress.copy(fraction = progress.fraction())
    return newProgress
  }
}
