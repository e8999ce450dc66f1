/*
 * Bundles a repository list with its query string and goto matcher.
 */
package fleet.git.frontend

import fleet.frontend.ui.gotoPanel.GotoMatcher

data class RepoResult(
  val repos: List<RepositoryEntity>,
  val query: String,
  val matcher: GotoMatcher
)
