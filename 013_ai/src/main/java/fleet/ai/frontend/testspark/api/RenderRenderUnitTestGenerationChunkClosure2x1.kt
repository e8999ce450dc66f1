/*
 * Renders the action area for a finished unit test generation chunk inside a column: a flow row of
 * further content, then a row with a Save button, an optional Show Diff button and an additional
 * actions menu. The generated test code is read from the chunk's snippet entity and passed to each
 * part. The two state cells are not read here and are only handed on to the flow row content. Show
 * Diff launches a coroutine that obtains the test suite document, builds a two-sided text diff
 * against the chunk's previous content, logs the choice and opens the diff tab.
 */
package fleet.ai.frontend.testspark.api

import androidx.compose.runtime.Composable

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
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.common.document.DocumentEntity
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.ai.aiRecipeStyle
import fleet.compose.theme.components.Button
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.byUidOrNull
import fleet.navigation.frontend.api.DiffLocation
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.DiffSideLocationTitle
import fleet.navigation.frontend.api.diffTabTypeId

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.StateCell

/**
 * Implements a composable function type over ColumnScope so it can be passed as column content,
 * with every constructor value captured once and read on each recomposition.
 */
internal class RenderRenderUnitTestGenerationChunkClosure2x1(
    private val chunk: ChatMessageChunk.UnitTestGenerationChunk,
    private val scope: CoroutineScope,
    private val documentState: StateCell<DocumentEntity?>,
    private val llmDirectorySentenceState: StateCell<String>,
    private val showDiffButton: Boolean,
) : @Composable (ColumnScope) -> Unit {

  @Composable override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      // Nothing is rendered until generation has finished and the snippet is available
      if (!isGenerationCompleted(chunk.state)) return
      // A completed chunk with no snippet UID, or with a UID that no longer resolves to an
      // AiChatSnippetEntity, also renders nothing.
      val testSuiteSnippetUID = chunk.state.testSuiteSnippetUID ?: return
      val chatSnippetEntity = testSuiteSnippetUID.byUidOrNull<AiChatSnippetEntity>() ?: return
      // The snippet text is copied into a String once per composition and shared by the flow row
      // content, the save action, the diff seed and the actions menu.
      val testSuiteCode = chatSnippetEntity.document.text.view().charSequence().toString()

      FlowRow(
        content =
            RenderRenderUnitTestGenerationChunkClosure2x1x1(
                chunk,
                scope,
                documentState,
                testSuiteCode,
                llmDirectorySentenceState,
            )
      )

      Spacer(Modifier.height(12.dp))

      Row(
          Modifier.fillMaxSize(),
          verticalAlignment = Alignment.CenterVertically,
      ) {
        // Saving goes to a separate click closure, which receives the snippet entity and the chunk
        // along with the copied code.
        Button(
            Modifier.pointerHoverIcon(PointerIcon.Hand, overrideDescendants = true),
            "Save ${chunk.filename}…",
            style = aiButtonStyle(),
            onClick = RenderRenderUnitTestGenerationChunkClosure2x1x2x1(scope, chatSnippetEntity, chunk, testSuiteCode),
        )
        if (showDiffButton) {
          Spacer(Modifier.width(8.dp))
          Button(
              modifier = Modifier.pointerHoverIcon(PointerIcon.Hand, overrideDescendants = true),
              text = "Show Diff",
              style = aiRecipeStyle(),
          ) {
            // The click handler cannot suspend, so the document lookup and the navigation run as a
            // coroutine in the supplied scope.
            scope.launch {
              val testSuiteDoc =
                  getOrCreateTestSuiteDocument(
                      testSuiteEntityId = chunk.testSuiteEntityId,
                      initialContent = testSuiteCode,
                      filename = chunk.filename,
                      languageId = chunk.languageId,
                      mediaType = chunk.mediaType,
                  )
              val left =
                  DiffSideLocation.Text(
                      title = DiffSideLocationTitle.Text("Previous"),
                      value = chunk.previousContent,
                      writable = false,
                      language = chunk.languageId,
                      mediaType = chunk.mediaType,
                  )
              // The right side reads its text from the document returned by
              // getOrCreateTestSuiteDocument rather than from testSuiteCode, and neither side is
              // writable.
              val right =
                  DiffSideLocation.Text(
                      title = DiffSideLocationTitle.Text("Current"),
                      value = testSuiteDoc.document.text.view().charSequence().toString(),
                      writable = false,
                      language = chunk.languageId,
                      mediaType = chunk.mediaType,
                  )
              val diff = DiffLocation("Changes", left, right)
              // The ShowDiff acceptance is logged only after the document has been obtained, just
              // before navigation.
              logTestGeneration(chunk.testSuiteEntityId, AiReports.AiTestGenerationAcceptType.ShowDiff)
              navigate(diffTabTypeId, diff, ShowOpts(focusedWindow = lastFocusedWindow()))
            }
          }
        }

        Spacer(Modifier.width(8.dp))
        AdditionalActionsMenu(
            scope = scope,
            generatedCode = testSuiteCode,
            testSuiteEntityId = chunk.testSuiteEntityId,
        )
      }
    }
  }
}
