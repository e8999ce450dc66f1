/*
 * Runs unit-test generation in the background and opens a dedicated chat to receive the result. On
 * invocation it launches on the plugin scope under a progress indicator and builds the prompt text
 * for the caret's construct. It then splits that text into chunks and turns them into an LLM
 * prompt and a matching presentation list. Only after that does it resolve the window and send the
 * command to the new chat's channel.
 */
package fleet.ai.frontend.testspark.actions

import fleet.ai.common.MessagePresentation
import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionsSmartLlmModel
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.IntermediateChunk
import fleet.ai.frontend.api.internal.buildIntermediateChunks
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.ai.frontend.testspark.api.unitTestGenerationSystemPrompt
import fleet.common.document.EditorEntity
import fleet.common.document.languageId
import fleet.common.document.locationFileAddress
import fleet.common.withProgress
import fleet.frontend.layout.WindowEntity
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class GenerateUnitTestsWithLLMGenerateUnitTestsWithLLMClosure1x1x1(
    private val pluginScope: PluginScope,
    private val editor: EditorEntity,
    private val windowReq: Requirement<WindowEntity>,
) : (PerformScope) -> Unit {
    override fun invoke(callback: PerformScope) {
        pluginScope.launch {
            withProgress("Start unit test generation…") { _ ->
                val promptContent = generatePromptForCodeConstruct(editor)
                if (promptContent.isError()) {
                    // A failed prompt build ends here with an error notification, and no chat is
                    // opened.
                    change { createErrorNotification(promptContent.errorOrNull() ?: "Unknown error") }
                    return@withProgress
                }

                val editorLanguage = editor.document.languageId?.name
                var intermediateChunks = promptContent.unwrap().trim().buildIntermediateChunks()
                val prompt = prompt(actionsSmartLlmModel) {
                    system(unitTestGenerationSystemPrompt)
                    // Code snippets are fenced with the chunk's own language, falling back to the
                    // editor's language and then to no tag. Markdown chunks pass through as they
                    // are, so each chunk becomes one user message.
                    intermediateChunks.forEach { chunk ->
                        val content = when (chunk) {
                            is IntermediateChunk.CodeSnippet -> "```${chunk.language ?: editorLanguage ?: ""}\n${chunk.content}\n```"
                            is IntermediateChunk.MarkdownText -> chunk.content
                        }
                        user(content)
                    }
                }
                val fileName = editor.document.locationFileAddress?.path?.name
                // The presentation holds one visible line plus one Hidden entry per chunk, so
                // three chunks give four entries. A file named Foo.kt yields "Generate tests for
                // Foo.kt.", and no file name yields "Generate tests."
                val presentation = buildList {
                    add(MessagePresentation.Text.Markdown("Generate tests${fileName?.let { " for $it" }.orEmpty()}."))
                    intermediateChunks.forEach { chunk -> add(MessagePresentation.Hidden) }
                }
                val window = callback.getValue(windowReq)
                // If no chat is created or it has no send channel, the command is not sent.
                navigateAndCreateNewChat(window, null, AiChatSource.UnitTestGeneration, AiChatType.UnitTestGeneration)
                    ?.sendChannel
                    ?.send(AiChatCommand.GenerateUnitTests(prompt, presentation, editor.document))
            }
        }
    }
}
