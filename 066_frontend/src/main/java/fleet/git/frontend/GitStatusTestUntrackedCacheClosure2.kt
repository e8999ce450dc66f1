/*
 * Progress transformer that returns a copy of the given progress, titled with the untracked-cache
 * test command.
 */
package fleet.git.frontend

import fleet.api.BackendProgress

internal object GitStatusTestUntrackedCacheClosure2 : (BackendProgress) -> BackendProgress {
  override fun invoke(progress: BackendProgress): BackendProgress = progress.copy(title = "git update-index --test-untracked-cache")
}
