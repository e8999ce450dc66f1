package fleet.frontend.navigation

import fleet.common.document.SourcePosition
import fleet.common.document.location

/** Parameters that navigate to this offset of its document, with the editor titled [name]. */
fun SourcePosition.toNavigationParams(name: String, range: NavigationRange? = null): NavigationParameters =
  fleet.api.SourcePosition(document.location(), offset).toNavigationParams(name, range)
