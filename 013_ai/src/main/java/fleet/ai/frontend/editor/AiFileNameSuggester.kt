/*
 * Offers AI-made file names for document text. When aiSettingFileNameSuggestEnabled is off, the
 * suggester returns null without calling any model; when it is on, it asks a cheap LLM model for a
 * name. The trailing lambda passed to fileNameSuggester turns that setting off locally.
 */
package fleet.ai.frontend.editor

import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionsCheapLlmModel
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.requestLlmSync
import fleet.ai.frontend.settings.aiSettingFileNameSuggestEnabled
import fleet.common.document.extensions.FileNameSuggester
import fleet.common.document.extensions.fileNameSuggester
import fleet.common.settings.changeLocal
import fleet.common.settings.querySettingsKey
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

fun ContributionScope.registerAiFileNameSuggester(pluginScope: PluginScope) {
    fileNameSuggester(1, object : FileNameSuggester {
        override suspend fun suggest(text: String): String? =
            querySettingsKey(aiSettingFileNameSuggestEnabled)
                .takeIf { it }
                ?.let {
                    gitFileNameFromContent(text)
                }

    }) {
        // The setting change runs in a coroutine on pluginScope, so it finishes after the callback
        // has already returned.
        pluginScope.launch {
            changeLocal(aiSettingFileNameSuggestEnabled, false)
        }
    }

}

private suspend fun gitFileNameFromContent(text: String): String? {
    // Temperature 0.0 keeps the reply as repeatable as the model allows for the same text.
    val prompt = prompt(model = actionsCheapLlmModel, temperature = 0.0) {
        system(
            """
            Respond ONLY with a filename. Use CamelCase or snake_case according to a official language style.
            """.trimIndent()
        )
        user("Suggest file name for a text (text can be a code snippet or a plain text):\n\n```\n$text\n```")
    }
    // Any request failure becomes null, meaning no suggestion. A successful reply is returned as
    // it is, with no trimming or checking.
    return requestLlmSync(prompt).getOrNull()
}
