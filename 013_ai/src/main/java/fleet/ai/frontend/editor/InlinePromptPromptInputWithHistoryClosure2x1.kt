/*
 * Records the submitted prompt in the prompt history inside a database change scope.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

internal class InlinePromptPromptInputWithHistoryClosure2x1(
    private val prompt: String,
) : (ChangeScope) -> Unit {
    override operator fun invoke(change: ChangeScope) {
        change.addToHistory(prompt)
    }
}
