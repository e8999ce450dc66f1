/*
 * Updates a backend progress value, replacing its line text and keeping the old fraction when no
 * new one is given.
 */
package fleet.git.frontend

import fleet.api.BackendProgress

internal class GitQueueExecGitClosure2x1(
  private val line: String,
  private val fraction: Double?
) : (BackendProgress) -> BackendProgress {
  override fun invoke(current: BackendProgress): BackendProgress {
    return current.copy(
      line = line,
      fraction = fraction ?: current.fraction
    )
  }
}
