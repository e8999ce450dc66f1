/*
 * Builds the initial text-input state from the generation's prompt, starting empty when there are
 * no generation parameters.
 */
package fleet.ai.frontend.editor

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal class InlinePromptPromptInterlineEntityViewInputStateClosure1x2x1(
    private val generationParams: AiGenerationParams.GenerateCode?,
) : () -> TextInputData {
    override fun invoke(): TextInputData = createTextInputData(generationParams?.prompt ?: "")
}
