/*
 * Used as a change-scope callback, it subtracts the event's manually expanded folding ids from the
 * highlighter's cached folds.
 */
package fleet.frontend.code.highlighting

import com.jetbrains.rhizomedb.ChangeScope

internal class PlaceholderHighlighterRunWorkerClosure2x1(private val highlighter: PlaceholdersHighlighterEntity, private val event: PlaceholderEvent) : (ChangeScope) -> Unit {
  override fun invoke(thisChange: ChangeScope) {
    // The event must be FoldingsRemovedManually, or the cast fails.
    thisChange.set(highlighter, PlaceholdersHighlighterEntity.cachedFoldsAttr, (highlighter.cachedFolds.toMutableSet() - (event as FoldingsRemovedManually).manuallyExpandedFoldingIds))
  }
}
