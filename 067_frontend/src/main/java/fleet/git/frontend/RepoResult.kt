/*
 * Bundles the repositories matched for a query with the matcher used.
 */
package fleet.git.frontend

import fleet.frontend.ui.gotoPanel.GotoMatcher

data class RepoResult(val repos: List<RepositoryEntity>, val query: String, val matcher: GotoMatcher)
