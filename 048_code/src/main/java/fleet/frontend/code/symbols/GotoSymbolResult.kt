/*
 * Bundles found symbols with the matcher, query, optional line and limit.
 */
package fleet.frontend.code.symbols

import fleet.frontend.ui.gotoPanel.GotoMatcher

internal data class GotoSymbolResult(
    val found: List<SymbolItem>,
    val matcher: GotoMatcher,
    val query: String,
    val line: Long?,
    val limit: Int,
)
