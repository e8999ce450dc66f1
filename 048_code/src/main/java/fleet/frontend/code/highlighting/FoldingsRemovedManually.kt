package fleet.frontend.code.highlighting

/**
 * Carries the ids of foldings that the user expanded manually.
 */
internal data class FoldingsRemovedManually(val manuallyExpandedFoldingIds: Set<Long>) : PlaceholderEvent()
