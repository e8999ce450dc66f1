/*
 * Handles a click that saves generated unit tests to disk. It launches a coroutine on the given
 * scope and puts the test code into a new scratch document. It then picks a target directory from
 * the test suite entity linked to the chunk, falling back to the workspace root of the snippet's
 * document, and saves the scratch under the chunk's file name. Only a successful save shows a
 * notification and logs the SaveFile acceptance.
 */
package fleet.ai.frontend.testspark.api

import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.FileAddress
import fleet.common.document.createScratch
import fleet.common.fileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.frontend.editor.actions.saveDocument
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class RenderRenderUnitTestGenerationChunkClosure2x1x2x1(
    private val scope: CoroutineScope,
    private val chatSnippetEntity: AiChatSnippetEntity,
    private val chunk: ChatMessageChunk.UnitTestGenerationChunk,
    private val testSuiteCode: String,
) : (HandlerScope) -> Unit {
    override fun invoke(handlerScope: HandlerScope) {
        // The passed handler scope is not used, and all work runs on the injected coroutine scope,
        // so the click returns at once.
        scope.launch {
            //1) Create scratch document
            val scratch = change {
                createScratch(
                    text = testSuiteCode,
                    fallbackName = chunk.filename,
                    languageId = chunk.languageId,
                    mediaType = chunk.mediaType
                )
            }
            //2) Detect save location
            var directory: FileAddress? = null
            // Without a workspace root the directory stays null and is passed to saveDocument as
            // null.
            val workspaceRoot: SharedWorkspaceRootEntity? = chatSnippetEntity.document.findWorkspaceRootEntity()
            if (workspaceRoot != null) {
                val rootDirectoryAddress = workspaceRoot.dirAddress
                val fsService = waitForNotNull { rootDirectoryAddress.fsService() }
                val testSuiteEntity = chunk.testSuiteEntityId.byUidOrNull<TestSuiteEntity>()
                // A missing entity or unset test directory yields an empty string, and if
                // resolving it fails, the next line falls back to the root directory.
                val testDirectory = testSuiteEntity?.testDirectory ?: ""
                directory = fsService.fileAddress(testDirectory).getOrNull() ?: rootDirectoryAddress
            }
            //3) Save document
            val savePath = scratch.document.saveDocument(
                directory = directory,
                preferredFileName = chunk.filename
            )
            //4) Show notification if saved & log
            if (savePath) {
                change {
                    showNotification(commonCategory, "The test suite was successfully saved", NotificationIcon.success)
                }
                chunk.testSuiteEntityId.logTestGeneration(AiReports.AiTestGenerationAcceptType.SaveFile)
            }
        }
    }
}
