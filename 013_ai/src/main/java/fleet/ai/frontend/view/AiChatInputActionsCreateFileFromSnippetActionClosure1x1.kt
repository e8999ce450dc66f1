/*
 * Opens a scratch editor holding a chat snippet's text. The window, the optional tab group and the
 * snippet are read from the perform scope. The editor is then opened from a saga on the plugin
 * scope, with the document's media type and language passed on only when the text is worth typing.
 */
package fleet.ai.frontend.view

import andel.text.charSequence

import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.common.document.languageId
import fleet.common.document.mediaType
import fleet.frontend.editor.scratch.openScratchEditor
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.isInPanel
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.ShowOpts
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class AiChatInputActionsCreateFileFromSnippetActionClosure1x1(
  private val windowReq: Requirement<WindowEntity>,
  private val tabGroupOpt: Requirement<TabGroupEntity?>,
  private val snippetReq: Requirement<AiChatSnippetEntity>,
  private val pluginScope: PluginScope,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    val window = scope.getValue(windowReq)
    val tabGroup = scope.getValue(tabGroupOpt)
    val snippetEntity = scope.getValue(snippetReq)

    val document = snippetEntity.document
    val content = document.text.view().charSequence().toString()

    pluginScope.saga {
      // Both the media type and the language are kept only when the text has non-whitespace
      // content; for an empty or blank snippet both are null.
      val mediaType = document.mediaType.takeIf { content.isNotBlank() }
      val language = document.languageId.takeIf { content.isNotBlank() }
      // The given tab group is used only if it sits in the main panel; otherwise null is passed as
      // the tab group.
      val inPlace = tabGroup?.takeIf { it.isInPanel(WindowPanel.Main) }

      // The scratch opens in a preview tab, so it vanishes unless the user keeps it; it can still
      // be saved.
      openScratchEditor(
        content,
        ShowOpts(preferPreviewTab = true, tabGroup = inPlace, window = window),
        mediaType,
        language
      )
    }
  }
}
