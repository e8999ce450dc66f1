/*
 * Predicate that matches a backend progress entry whose id equals the captured progressId.
 */
package fleet.git.frontend

import fleet.api.BackendProgress
import fleet.api.BackendProgressId

internal class GitQueueWithProgressBarClosure3x1(private val progressId: BackendProgressId) : (BackendProgress) -> Boolean {
  override fun invoke(progress: BackendProgress): Boolean = progress.id == progressId
}
