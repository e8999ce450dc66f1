/*
 * Shows the result of a finished unit test generation inside a column: a wrapping text row that
 * links the generated file and adds guidance, then a row of actions. The test suite text is copied
 * once from the snippet's document. That same string goes to the link, Save, Show Diff and menu
 * handlers, together with the coroutine scope and the chunk.
 */
package fleet.ai.frontend.testspark.api

import andel.text.charSequence

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.markdown.markdownToAnnotatedString
import fleet.common.document.DocumentEntity
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.ai.aiRecipeStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.kernel.byUidOrNull

import kotlinx.coroutines.CoroutineScope

import elnovia.StateCell
import elnovia.ui.text.Link

/**
 * Column content for a unit test generation chunk: a line naming the generated file, followed
 * by the Save / Show Diff / additional actions row. Draws nothing until generation has completed
 * and the test suite snippet can be resolved.
 */
internal class RenderRenderUnitTestGenerationChunkClosure2x1(
  private val chunk: ChatMessageChunk.UnitTestGenerationChunk,
  private val scope: CoroutineScope,
  private val documentState: StateCell<DocumentEntity>,
  private val llmDirectorySentenceState: StateCell<String>,
  private val showDiffButton: Boolean,
) : (ColumnScope) -> Unit {
  override fun invoke(columnScope: ColumnScope) {
    if (!isGenerationCompleted(chunk.state)) return
    val testSuiteSnippetUID = chunk.state.testSuiteSnippetUID ?: return
    val chatSnippetEntity = byUidOrNull(testSuiteSnippetUID) as AiChatSnippetEntity? ?: return
    // The string is a snapshot taken when this content runs, so every handler below works on the
    // same text, even if the snippet document changes before a click.
    val testSuiteCode = chatSnippetEntity.document.text.view().charSequence().toString()

    with(columnScope) {
      FlowRow {
        UiText("Unit tests were generated in ", paragraphStyle = ElnoviaParagraphStyle.Multiline)
        Link(
          chunk.filename,
          iconTextColor = getTheme().get(AiThemeKeys.aiIconText),
          onClick = RenderRenderUnitTestGenerationChunkClosure2x1x1x1(scope, documentState, chunk, testSuiteCode),
        )
        UiText(". ", paragraphStyle = ElnoviaParagraphStyle.Multiline)
        // An empty string leaves out the location sentence. For example, "src/test" gives "The
        // suggested file location is `src/test`. Ask AI…", while "" gives only the "Ask AI…"
        // sentence.
        val llmDirectory = read(llmDirectorySentenceState)
        val llmDirectorySentence =
          if (llmDirectory.isNotEmpty()) "The suggested file location is `$llmDirectory`. " else ""
        val instructionMessageContent = llmDirectorySentence + "Ask AI in this chat to change the generated tests if needed."
        // One text per word, each ending in a non-breaking space, so the row can wrap between words
        for (piece in instructionMessageContent.split(" ")) {
          UiText(
            markdownToAnnotatedString("$piece\u00a0", RenderRenderUnitTestGenerationChunkClosure2x1x1x2),
            textStyle = TextStyleKeys.DefaultMultiline,
            paragraphStyle = ElnoviaParagraphStyle.Multiline,
          )
        }
      }

      // A fixed 12dp gap separates the wrapped text from the button row.
      Spacer(Modifier.Companion.height(12.dp))

      Row(Modifier.Companion.fillMaxSize(), verticalAlignment = Alignment.Companion.CenterVertically) {
        Button(
          text = "Save ${chunk.filename}\u2026",
          style = aiButtonStyle(),
          modifier = Modifier.Companion.pointerHoverIcon(PointerIcon.Hand, true),
          action = RenderRenderUnitTestGenerationChunkClosure2x1x2x1(scope, chatSnippetEntity, chunk, testSuiteCode)
        )

        if (showDiffButton) {
          Spacer(modifier = Modifier.Companion.width(8.dp))
          Button(
            text = "Show Diff",
            style = aiRecipeStyle(),
            modifier = Modifier.Companion.pointerHoverIcon(PointerIcon.Hand, true),
            action = RenderRenderUnitTestGenerationChunkClosure2x1x2x2(scope, chunk, testSuiteCode)
          )
        }

        Spacer(modifier = Modifier.Companion.width(8.dp))

        // The menu is keyed by the chunk's test suite entity id, not by the snippet uid resolved
        // above.
        AdditionalActionsMenu(scope, testSuiteCode, chunk.testSuiteEntityId)
      }
    }
  }
}
