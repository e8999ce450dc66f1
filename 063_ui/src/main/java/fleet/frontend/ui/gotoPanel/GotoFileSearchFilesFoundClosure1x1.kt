/*
 * Wraps a workspace file lookup as a suspending function object, for places that expect a
 * scope-taking lambda.
 */
package fleet.frontend.ui.gotoPanel

import kotlinx.coroutines.CoroutineScope

/**
 * Loads at most [limit] workspace files matching [query].
 */
internal class GotoFileSearchFilesFoundClosure1x1(
  private val query: String,
  private val limit: Int,
) : suspend (CoroutineScope) -> List<GotoFileItem.FileItem> {

  override suspend fun invoke(scope: CoroutineScope): List<GotoFileItem.FileItem> {
    // Query and limit are fixed when the object is built, and every call runs the lookup again.
    return getWorkspaceFiles(query, limit)
  }
}
