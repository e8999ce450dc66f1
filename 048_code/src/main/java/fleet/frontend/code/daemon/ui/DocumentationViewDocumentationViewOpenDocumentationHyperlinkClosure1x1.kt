/*
 * Suspend action that navigates to a documentation hyperlink's URL, passing the link text, or the
 * URL again when the text is null, along with the tab group, editor, offset and window captured at
 * construction.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.document.EditorEntity
import fleet.frontend.code.documentation.navigateToDocumentationUri
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.components.awt.Hyperlink

internal class DocumentationViewDocumentationViewOpenDocumentationHyperlinkClosure1x1(
  private val hyperlink: Hyperlink,
  private val tabGroup: TabGroupEntity?,
  private val editor: EditorEntity,
  private val offset: Long,
  private val window: WindowEntity
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    navigateToDocumentationUri(hyperlink.url, hyperlink.text ?: hyperlink.url, tabGroup, editor, offset, window)
  }
}
