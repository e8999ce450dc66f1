/*
 * Builds a unit-test prompt from the code construct at the editor's primary caret, and registers
 * the action that starts generation. generatePromptForCodeConstruct returns an error message when
 * no construct is found. Otherwise it fills the shared template. The action only collects the
 * editor and window requirements and passes them, with the plugin scope, to a dynamic handler.
 */
package fleet.ai.frontend.testspark.actions

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.testspark.api.unitTestGenerationPromptTemplate
import fleet.ai.frontend.testspark.editor.selection.findAppropriateTargets
import fleet.common.document.EditorEntity
import fleet.common.document.languageId
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.multiCaret
import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.buildAction
import org.jetbrains.research.testspark.core.generation.llm.prompt.PromptBuilder

/**
 * Returns Ok with the prompt text, or Error with a user-facing message when findAppropriateTargets
 * accepts nothing at the caret.
 */
internal suspend fun generatePromptForCodeConstruct(editor: EditorEntity): Result<String, String> {
    val doc = editor.document
    val targets = findAppropriateTargets(doc, editor.multiCaret.primaryCaret.offset)

    if (targets.isEmpty()) return Result.Error("Unable to generate tests: Please place the cursor on a valid code construct (e.g., a function or class).")

    // Use the last candidate target
    val target = targets.last()
    val code = editor.document.text.view()
        .string(target.targetRange.start.toInt(), target.targetRange.end.toInt())

    // An unknown language becomes an empty string and the testing platform stays blank, while
    // Mockito is always named as the mocking framework.
    val prompt = PromptBuilder(unitTestGenerationPromptTemplate)
        .insertLanguage(editor.document.languageId?.name ?: "")
        .insertName("code construct")
        .insertTestingPlatform("")
        .insertMockingFramework("Mockito")
        .insertCodeUnderTest(code, emptyList())
        .build()
    return Result.Ok(prompt)
}
fun generateUnitTestsWithLLM(pluginScope: PluginScope): Action = buildAction(
    AiActions.GenerateUnitTests.trigger,
    AiActions.GenerateUnitTests.name
) {
    val editor = required(FleetDataKeys.lastEditorEntity)
    val window = required(FleetDataKeys.window)

    dynamic(GenerateUnitTestsWithLLMGenerateUnitTestsWithLLMClosure1x1(editor, pluginScope, window))
}
