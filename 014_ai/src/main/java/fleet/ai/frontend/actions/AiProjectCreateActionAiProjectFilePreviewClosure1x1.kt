/*
 * Builds a presenter action that previews one AI project file in a read-only scratch document.
 * Invoke resolves the window, file and tab, then checks that a project template is available. Only
 * then does it register a callback. The callback launches a coroutine that first runs the auth
 * check. It then creates the scratch, opens it in the given window under the file's name, and logs
 * the preview against the tab's chat.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import fleet.common.ai.AiProjectFile
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.common.document.DocumentEntity
import fleet.common.document.createScratch
import fleet.common.document.location
import fleet.common.language.detectMediaType
import fleet.frontend.language.languageByFileName
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class AiProjectCreateActionAiProjectFilePreviewClosure1x1(
  private val windowReq: Requirement<WindowEntity>,
  private val fileReq: Requirement<AiProjectFile>,
  private val tabReq: Requirement<AiAssistantTabEntity>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val window = presenterScope.getValue(windowReq)
    val file = presenterScope.getValue(fileReq)
    val tab = presenterScope.getValue(tabReq)
    // With no template available, invoke returns before registering the callback, so nothing can
    // be previewed.
    if (!aiProjectTemplateAvailable()) return

    presenterScope.callback {
      pluginScope.launch {
        // If the auth check shows an error dialog, the coroutine stops before any scratch is
        // created or logged.
        if (showAiAuthErrorDialogIfNeeded()) return@launch

        // Creation and the read-only flag happen in the same change block, so the flag is applied
        // to the scratch it just made. The media type is the first detected one, or null if none
        // is detected. The language id is null when no language matches the name.
        val document = change {
          createScratch(
            content = file.content,
            filename = file.name,
            mimeType = detectMediaType(file.name, null).firstOrNull(),
            languageId = languageByFileName(file.name, null)?.languageId,
          ).also { scratch ->
            // the preview document is read-only
            set(scratch.document, DocumentEntity.writableAttr, false)
          }
        }

        // A custom title shows the project file name instead of the scratch's own name.
        val navParams = document.document.location().toNavigationParams(
          customTitle = file.name,
        )
        val opts = ShowOpts(
          ensureVisible = true,
          showWidget = false,
          windowEntity = window,
        )

        navigate(navParams, opts)

        // This is logged only after navigation, keyed by the chat uid of the tab the preview was
        // opened from.
        AiReports.Project.logFilePreview(chatId = tab.chat.uid)
      }
    }
  }
}
