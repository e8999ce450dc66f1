package fleet.ai.frontend.testspark.api

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.providers.document.FleetGlobalDocumentProvider
import fleet.api.FileAddress
import fleet.compose.theme.ai.aiRecipeStyle
import fleet.compose.theme.components.MenuButton
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.state
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Appends [content] to the end of the file at [fileAddress], through its document so that open
 * editors see the change, and tells the user that the test suite was appended.
 */
internal suspend fun appendTextInFile(fileAddress: FileAddress, content: String) {
  val document = FleetGlobalDocumentProvider.document(fileAddress)
                 ?: error("Cannot open '$fileAddress' to append the test suite")
  change(RenderAppendTextInFileClosure2x1(document, content))
  change(RenderAppendTextInFileClosure2x2(fileAddress))
}

/**
 * Reports what the user did with the test suite [testSuiteEntityId], under the chat that generated
 * it; a test suite that no longer exists is not reported.
 */
internal fun logTestGeneration(testSuiteEntityId: UID, type: AiReports.AiTestGenerationAcceptType) {
  val testSuite = testSuiteEntityId.byUidOrNull<TestSuiteEntity>() ?: return
  AiReports.TestGeneration(AiChatSource.UnitTestGeneration, testSuite.languageId?.name)
    .logTestGenerationAccept(testSuite.aiChatId, type)
}

/** [logTestGeneration] of this test suite. */
@JvmName("logTestGenerationOf")
internal fun UID.logTestGeneration(type: AiReports.AiTestGenerationAcceptType) = logTestGeneration(this, type)

/**
 * Draws a unit-test generation chunk of a chat message: the details of the generated suite, Save, Show Diff when
 * [showDiffButton], and the menu of the other actions; nothing until the generation has finished. The actions run in
 * the plugin's scope, so a save started here finishes even when the message leaves the screen.
 */
@Composable
fun ElnoviaContext.renderUnitTestGenerationChunk(chunk: ChatMessageChunk.UnitTestGenerationChunk, showDiffButton: Boolean) {
  val scope = localPluginScope.current
  // The document that the suite was saved into, once it is; the sentence the model gave about the test directory.
  val documentState = state(RenderRenderUnitTestGenerationChunkDocumentStateClosure)
  val llmDirectorySentenceState = state(RenderRenderUnitTestGenerationChunkLlmDirectorySentenceStateClosure)
  Column(content = RenderRenderUnitTestGenerationChunkClosure2x1(chunk, scope, documentState, llmDirectorySentenceState, showDiffButton))
}

/**
 * The menu of the other things to do with a generated test suite, behind a "More" button: append the suite to an
 * existing file that the user picks. The scopes that the view-context layouts give their content are view contexts
 * too; any other scope uses the root context.
 */
@Composable
internal fun RowScope.AdditionalActionsMenu(scope: CoroutineScope, generatedCode: String, testSuiteEntityId: UID) =
  with((this as? ElnoviaContext) ?: ElnoviaContext.Root) {
    MenuButton(
      label = "More",
      items = listOf(
        MenuItem.Action(text = "Add to Existing File…", onAction = {
          scope.launch { RenderAdditionalActionsMenuMenuItemsClosure1x1(generatedCode, testSuiteEntityId)(this) }
        }),
      ),
      style = aiRecipeStyle(),
    )
  }
