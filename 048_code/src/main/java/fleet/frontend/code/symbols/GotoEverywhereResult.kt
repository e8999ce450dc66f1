/*
 * Holds one snapshot of goto-everywhere results: the query, its optional line, the recent files,
 * document symbols, workspace symbols and found files, the matcher and the limit.
 */
package fleet.frontend.code.symbols

import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.GotoMatcher

class GotoEverywhereResult(val query: String,
                           val line: Long?,
                           val recentFiles: List<GotoFileItem>,
                           val documentSymbols: List<SymbolItem>,
                           val workspaceSymbols: List<SymbolItem>,
                           val foundFiles: List<GotoFileItem.FileItem>,
                           val matcher: GotoMatcher,
                           val limit: Int)
