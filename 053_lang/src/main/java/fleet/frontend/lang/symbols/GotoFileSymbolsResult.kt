package fleet.frontend.lang.symbols

/**
 * Pairs a symbol tree state with a query string; generated equality compares both.
 */
data class GotoFileSymbolsResult(val tree: GotoFileSymbolsTree,
                                 val queryText: String)
