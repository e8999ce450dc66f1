/*
 * Sets up an inline code generation from the entered prompt and then sends it to the AI service.
 * One database change picks one of three set-ups: writing new code, rewriting a selection, or
 * rebuilding an earlier generation with the new prompt. If that change yields null, no request is
 * made. Otherwise the request runs through a Grazie client.
 */
package fleet.ai.frontend.editor

import andel.text.TextRange

import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope

internal class InlinePromptPromptInterlineEntityViewModelClosure1x2x1x1x1(
    private val configuration: GrazieCloudConfiguration,
    private val selectionToRewrite: TextRange?,
    private val oldCodeGeneration: AiCodeGenerationEntity?,
    private val editor: EditorEntity,
    private val prompt: String,
    private val promptInterline: PromptInterlineEntity,
    private val session: UID,
    private val reporter: AiReports.AiEditorReporter,
    private val undoGroup: AiUndoGroupKey,
    private val generationParams: AiGenerationParams.GenerateCode?,
    private val pluginScope: PluginScope
) : suspend (CoroutineScope, GrazieCloudConfiguration) -> Unit {
    // The captured configuration is used; the passed one is ignored.
    override suspend fun invoke(scope: CoroutineScope, cloudConfiguration: GrazieCloudConfiguration) {
        val codeGeneration = change {
            // No selection and no earlier generation means writing fresh code; when both are
            // present, the selection takes precedence.
            if (selectionToRewrite == null && oldCodeGeneration == null) {
                initWriteCode(editor, prompt, promptInterline, session, reporter, undoGroup)
            } else if (selectionToRewrite != null) {
                initRewriteCode(editor, prompt, promptInterline, selectionToRewrite, session, reporter, undoGroup)
            } else {
                // A rebuild needs the earlier parameters, so a null value fails this check and
                // throws IllegalStateException.
                check(generationParams != null)
                rebuildCodeGeneration(
                    checkNotNull(oldCodeGeneration),
                    generationParams.copy(prompt = prompt),
                    promptInterline,
                )
            }
        }

        codeGeneration ?: return

        withGrazieClient(configuration) { client ->
            requestAi(pluginScope, client, codeGeneration)
        }
    }
}
