/*
 * Maps a backend progress to a copy titled for a push, with the git command as subtitle.
 */
package fleet.git.frontend

import fleet.api.BackendProgress

internal object GitQueueExecuteGitCommandsClosure8x1x1 : (BackendProgress) -> BackendProgress {
  override operator fun invoke(progress: BackendProgress): BackendProgress =
    progress.copy(title = "Pushing…", subtitle = "git push")
}
