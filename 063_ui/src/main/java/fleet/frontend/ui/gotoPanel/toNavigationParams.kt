package fleet.frontend.ui.gotoPanel

import fleet.api.FileDescriptor
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.navigation.update

internal fun SearchResultItem.toNavigationParams(isPreview : Boolean, rootPath: String): NavigationParameters {

  // The preview gets the range passed in directly; both modes then set the editor range
  // afterwards.
  return FileDescriptor.Address(toFileAddress(rootPath = rootPath)).toNavigationParams(
    range = if (isPreview) range else null,
  ).update {
    set(EditorNavigationParameters.range, range)
  }
}
