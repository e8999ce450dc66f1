/*
 * Click handler that opens a generated unit test suite in the editor. It launches a coroutine that
 * reuses the document stored in the state cell or, if the cell is empty, creates one holding the
 * suite code and stores it there. It then logs an OpenFile acceptance and navigates to the
 * document in the last focused window. Because of the state cell, later clicks open the same
 * document instead of creating another.
 */
package fleet.ai.frontend.testspark.api

import andel.text.Text

import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.resolveChild
import fleet.api.workspace.DocumentLocation
import fleet.common.document.DocumentEntity
import fleet.common.document.location
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.createDocument
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.kernel.shared

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class RenderRenderUnitTestGenerationChunkClosure2x1x1x1(
  private val scope: CoroutineScope,
  private val documentState: StateCell<DocumentEntity?>,
  private val chunk: ChatMessageChunk.UnitTestGenerationChunk,
  private val testSuiteCode: String,
) : (HandlerScope) -> Unit {
  override fun invoke(link: HandlerScope) {
    scope.launch {
      // Creates the document on first use and remembers it in the state cell
      val document = link.read(documentState)
              ?: change {
                shared {
                  // Only the first shared workspace root is used; with no roots, target is null
                  // and the document gets no location.
                  val directory = SharedWorkspaceRootEntity.all().firstOrNull()
                  val target = directory?.dirAddress?.resolveChild(chunk.filename)
                  createDocument(Text.fromString(testSuiteCode),
                                 false,
                                 chunk.languageId,
                                 chunk.mediaType,
                                 target?.let { DocumentLocation(fileAddress = it, imaginary = false) })
                }
              }.also { document ->
                documentState.update { document }
              }
      // Runs on every click, whether the document was reused or newly created.
      logTestGeneration(chunk.testSuiteEntityId, AiReports.AiTestGenerationAcceptType.OpenFile)
      navigate(
        location(document),
        ShowOpts(window = lastFocusedWindow())
      )
    }
  }
}
