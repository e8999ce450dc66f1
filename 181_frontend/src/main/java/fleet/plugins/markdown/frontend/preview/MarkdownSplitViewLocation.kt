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
) {
  /**
   * The location of the split view laid out for the file at [layoutAddress], showing its editor at [editorLocation]
   * and its preview as [markdownPreviewId]; the unused vararg keeps this form apart from the primary constructor.
   */
  constructor(
    vararg noClash: Unit,
    layoutAddress: FileAddress,
    editorLocation: EditorLocation?,
    markdownPreviewId: MarkdownPreviewId,
  ) : this(address = layoutAddress, editorLocation = editorLocation, previewId = markdownPreviewId)
}
