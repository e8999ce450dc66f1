/*
 * Runs only for the row at the cursor, and then only inside one change block. It scans the
 * observer entities that refer to this session, creates one when none exists and throws when more
 * than one is found. Then it writes the item as the observer's selected item. If the session
 * entity no longer exists, nothing is read or written.
 */
package fleet.frontend.code.completion.ui

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.frontend.code.completion.CompletionSessionSelectedItemObserver
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.components.list.ListItemOpts

/**
 * Stores the item under the cursor as the selected item of the completion session.
 */
internal class CompletionListViewCompletionListItemClosure1x2(
    private val listItemOpts:    ListItemOpts,
    private val completionState: CompletionSessionEntity,
    private val item:            AdjustedCompletionItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (listItemOpts.isCursor) change {
            // A session removed before this runs is skipped, so no new observer is created for it.
            if (completionState.exists()) {
                // at most one observer per session is expected
                var single: Any? = null
                // found, not single, records that a match was seen, because single is a nullable
                // Any.
                var found = false
                for (element in entities(CompletionSessionSelectedItemObserver.completionSessionAttr, completionState)) {
                    // A second match throws IllegalArgumentException naming both elements, instead
                    // of picking one of the duplicates.
                    if (found) {
                        throw IllegalArgumentException(
                            "Collection contains more than one matching element: $single, $element")
                    }
                    single = element
                    found = true
                }
                // With zero matches single stays null, and a new observer linked to this session
                // is created.
                val observer =
                    single as CompletionSessionSelectedItemObserver?
                    ?: new(type = CompletionSessionSelectedItemObserver) {
                        it[CompletionSessionSelectedItemObserver.completionSessionAttr] = completionState
                    }
                // This overwrites any selection stored earlier on the same observer.
                observer[CompletionSessionSelectedItemObserver.selectedItemAttr] = item
            }
        }
    }
}
