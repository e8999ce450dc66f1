package fleet.diff.frontend

import fleet.common.document.EditorEntity
import fleet.frontend.navigation.NavigationParameters

/** Where navigating from this delta leads, seen from [currentEditor]; see [deltaNavigationParameters]. */
suspend fun Delta.deltaNavigationParameters(currentEditor: EditorEntity?): NavigationParameters? =
  deltaNavigationParameters(this, currentEditor)
