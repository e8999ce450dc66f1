/*
 * Suspending handler that passes the single given file status to markFilesResolved as a
 * one-element list.
 */
package fleet.git.frontend

import kotlinx.coroutines.CoroutineScope

internal class GitDiffTabViewPlaqueClosure1x1x3x1(
  private val fileStatus: FileStatusEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    markFilesResolved(listOf(fileStatus))
  }
}
