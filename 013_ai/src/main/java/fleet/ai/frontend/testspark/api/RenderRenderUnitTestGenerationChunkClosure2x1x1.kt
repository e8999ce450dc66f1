/*
 * Renders the note for a unit test generation chunk into a flow row: a lead-in phrase, the
 * generated file name as a clickable link, and an instruction sentence that may name a suggested
 * directory. The chunk, scope, document state and test code are held only to build the link's
 * click handler.
 */
package fleet.ai.frontend.testspark.api

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.FlowRowScope
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.markdown.markdownToAnnotatedString
import fleet.common.document.DocumentEntity
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell
import elnovia.read
import elnovia.ui.text.Link

internal class RenderRenderUnitTestGenerationChunkClosure2x1x1(
    private val chunk: ChatMessageChunk.UnitTestGenerationChunk,
    private val scope: CoroutineScope,
    private val documentState: StateCell<DocumentEntity?>,
    private val testSuiteCode: String,
    private val llmDirectorySentenceState: StateCell<String>,
) : @Composable (FlowRowScope) -> Unit {
    @Composable override fun invoke(flowRow: FlowRowScope) {
        with(flowRow) {
            UiText("Unit tests were generated in ", paragraphStyle = ElnoviaParagraphStyle.multiline)
            // Clicking the file name runs a separate handler object that gets the scope, document
            // state, chunk and test code, and a new one is built on each call of invoke.
            Link(
                chunk.filename,
                color = getTheme()[AiThemeKeys.aiIconText],
                onClick = RenderRenderUnitTestGenerationChunkClosure2x1x1x1(scope, documentState, chunk, testSuiteCode)
            )
            UiText(". ", paragraphStyle = ElnoviaParagraphStyle.multiline)
            val llmDirectory = read(llmDirectorySentenceState)
            // An empty directory drops the location sentence; with "src/test" the message reads
            // "The suggested file location is `src/test`. Ask AI in this chat…".
            val llmDirectorySentence = if (llmDirectory.isNotEmpty()) "The suggested file location is `${llmDirectory}`. " else ""
            val instructionMessageContent = llmDirectorySentence + "Ask AI in this chat to change the generated tests if needed."
            // Each word is rendered separately so the flow row can wrap between them
            val words = instructionMessageContent.split(" ")
            for (word in words) {
                val string = markdownToAnnotatedString(word + "\u00A0", RenderRenderUnitTestGenerationChunkClosure2x1x1x2)
                UiText(string, style = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline)
            }
        }
    }
}
