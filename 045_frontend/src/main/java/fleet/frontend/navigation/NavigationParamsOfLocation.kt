package fleet.frontend.navigation

import fleet.api.Directory
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.LocationInFile
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.SymbolLocation

/**
 * Parameters that navigate to this location: its file, and the caret or range inside it;
 * [range], when given, replaces the range the location names.
 */
fun Location.toNavigationParams(range: NavigationRange? = null): NavigationParameters = NavigationParameters {
  when (val location = this@toNavigationParams) {
    is Directory -> {
      this[NavigationParameters.fileDescriptor] = FileDescriptor.Address(location.fileAddress)
      this[NavigationParameters.isDirectory] = true
    }
    is LocationInFile -> {
      this[NavigationParameters.fileDescriptor] = location.getFile()
      when (location) {
        is SourcePosition -> this[EditorNavigationParameters.navigationCaretPositions] =
          listOf(NavigationCaretPosition.Offset(location.offset, location.offset, location.offset))
        is SourceRange -> this[EditorNavigationParameters.range] = NavigationRange.Offsets(location.range.start, location.range.end)
        is SymbolLocation -> this[EditorNavigationParameters.range] = NavigationRange.Offsets(location.range.start, location.range.end)
        else -> {}
      }
    }
    else -> {}
  }
  if (range != null) this[EditorNavigationParameters.range] = range
}

/** The parameters of [toNavigationParams], with the editor titled [name]. */
fun Location.toNavigationParams(name: String, range: NavigationRange? = null): NavigationParameters =
  toNavigationParams(range).update { this[NavigationParameters.editorTitle] = name }

/**
 * The parameters of [toNavigationParams], with the editor titled by the first of [title], [editorTitle], [customTitle]
 * and [tabName] that is given (the location's own name when none is). [noClash] only tells this form from the ones
 * above; pass nothing for it.
 */
fun Location.toNavigationParams(
  vararg noClash: Unit,
  title: String? = null,
  editorTitle: String? = null,
  customTitle: String? = null,
  tabName: String? = null,
  range: NavigationRange? = null,
): NavigationParameters {
  val name = title ?: editorTitle ?: customTitle ?: tabName
  return if (name != null) toNavigationParams(name, range) else toNavigationParams(range)
}

/** Parameters that open the file at this address. */
fun FileAddress.toNavigationParams(): NavigationParameters = FileDescriptor.Address(this).toNavigationParams()

/**
 * Parameters that open the file at this address; with [forceEditor] the file opens in a text editor even when it looks
 * binary or too big to open, for a caller that goes on to edit it.
 */
fun FileDescriptor.Address.toNavigationParams(forceEditor: Boolean): NavigationParameters =
  toNavigationParams().update {
    if (forceEditor) {
      this[NavigationParameters.ignoreOpeningAsBinary] = true
      this[NavigationParameters.ignoreOpeningAsBig] = true
    }
  }
