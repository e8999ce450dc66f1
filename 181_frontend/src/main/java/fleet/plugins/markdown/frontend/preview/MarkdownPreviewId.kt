package fleet.plugins.markdown.frontend.preview

import fleet.plugins.jcef.frontend.BrowserId
import kotlinx.serialization.Serializable

/** Names the preview of a split view: the browser it renders in and the text offset it was scrolled to, if known. */
@Serializable
data class MarkdownPreviewId(
  val browserId: BrowserId,
  val scrollOffset: Int? = null,
)
