/*
 * Cleans up a set of code-generation entities inside one change. Entities that no longer exist are
 * skipped. The flag decides whether each remaining one is finished and sent to review, or has its
 * changes declined and is then deleted.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.kernel.plugins.PluginScope

internal class InlinePromptShowPromptInterlineClosure2x1(
    private val entitiesToCleanup: Set<AiCodeGenerationEntity>,
    private val preserveReviewInterline: Boolean,
    private val pluginScope: PluginScope,
) : (ChangeScope) -> Unit {
    override fun invoke(changeScope: ChangeScope) {
        entitiesToCleanup.filter { it.exists() }.forEach { codeGeneration ->
            if (preserveReviewInterline) {
                changeScope.finishGenerationAndRequestReview(pluginScope, codeGeneration)
            } else {
                changeScope.declineChanges(codeGeneration)
                changeScope.delete(codeGeneration)
            }
        }
    }
}
