package fleet.plugins.markdown.frontend.preview

import fleet.api.FileAddress
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.NavigationParameters
import kotlinx.serialization.Serializable

/**
 * Serializable so the location can be stored and restored; editorLocation defaults to null, so
 * data without it still decodes.
 */
@Serializable
data class MarkdownSplitViewLocation(
  val address: FileAddress,
  val editorLocation: EditorLocation? = null,
  val previewId: MarkdownPreviewId,

  @Deprecated("use editorLocation")
  val navigationParameters: NavigationParameters? = null,
)
