/*
 * Renders the prompt input with history for an inline prompt, using the supplied Elnovia context
 * as the receiver.
 */
package fleet.ai.frontend.editor

import andel.text.TextRange
import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputModel

internal class InlinePromptPromptInterlineEntityViewClosure1x2x2(
    private val model: TextInputModel,
    private val selectionToRewrite: TextRange?,
    private val oldCodeGeneration: AiCodeGenerationEntity?
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override operator fun invoke(withModifier: ElnoviaContext) {
        with(withModifier) {
            promptInputWithHistory(
                model,
                selectionToRewrite != null || oldCodeGeneration != null,
            )
        }
    }
}
