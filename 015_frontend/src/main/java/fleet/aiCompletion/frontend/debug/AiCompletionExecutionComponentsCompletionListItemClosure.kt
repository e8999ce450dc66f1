/*
 * Renders one completion entry of a debug list, wrapping its decoration in a copy action whose
 * text is the request dump for the entry's call.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.core.boundary

internal class AiCompletionExecutionComponentsCompletionListItemClosure(private val metadata: AiCompletionExecutionMetadata) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
        val text = getRequestOrNull(metadata.call)
        // Passing opts.isCursor ties the copy action to whether this item is under the list
        // cursor.
        context.withCopyAction("Copy Dump", text, opts.isCursor) {
            boundary {
                CompletionListItemDecoration(opts, metadata)
            }
        }
    }
}
