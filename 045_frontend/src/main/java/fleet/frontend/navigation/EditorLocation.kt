/*
 * Describes where and how an editor should open: the file location, an optional title, carets,
 * scroll and search ranges, and multi-caret and folding flags, in a serializable form. The
 * companion builds one from NavigationParameters and yields null when there is no file to open.
 */
package fleet.frontend.navigation

import fleet.api.FileDescriptor
import kotlinx.serialization.Serializable

/**
 * Callers must pass either location or a non-null fileDescriptor, since the default for location
 * dereferences fileDescriptor.
 */
@Serializable
data class EditorLocation(
  @Deprecated("use #location")
  val fileDescriptor: FileDescriptor? = null,
  val location: NavigationLocation = navigationLocation(fileDescriptor!!),
  val customTitle: String? = null,
  val caretPositions: List<NavigationCaretPosition>? = null,
  val scrollRange: NavigationRange? = null,
  val searchEntryRange: NavigationRange? = null,
  val preserveMultiCaret: Boolean = false,
  val prebuildFolds: Boolean = true,
) {
  /** The location of [navigationLocation] with the carets at [caretPosition]. */
  constructor(navigationLocation: NavigationLocation, caretPosition: List<NavigationCaretPosition>) :
    this(location = navigationLocation, caretPositions = caretPosition)

  companion object {
    fun fromNavigationParameters(parameters: NavigationParameters): EditorLocation? {
      val fileDescriptor = parameters.fileDescriptor
      if (fileDescriptor == null) return null
      // A directory target yields null even when a descriptor exists.
      if (parameters.data[NavigationParameters.isDirectory] == true) return null
      // The generic range becomes the scroll range.
      val range = parameters.data[EditorNavigationParameters.range]
      val navigationCaretPositions = parameters.data[EditorNavigationParameters.navigationCaretPositions]
      // preserveMultiCaret is set only by an explicit true, while prebuildFolds stays on unless
      // explicitly false.
      return EditorLocation(
        location = navigationLocation(fileDescriptor),
        customTitle = parameters.data[NavigationParameters.editorTitle],
        caretPositions = navigationCaretPositions,
        scrollRange = range,
        searchEntryRange = parameters.data[EditorNavigationParameters.searchEntryRange],
        preserveMultiCaret = parameters.data[NavigationParameters.preserveMultiCaret] == true,
        prebuildFolds = parameters.data[EditorNavigationParameters.prebuildFolds] != false,
      )
    }
  }
}
