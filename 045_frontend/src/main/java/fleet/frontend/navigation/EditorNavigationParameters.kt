package fleet.frontend.navigation

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** Entries of [NavigationParameters] that tell an editor where to put the caret and what to show. */
object EditorNavigationParameters {
  val navigationCaretPositions: NavigationParameterKey<List<NavigationCaretPosition>> =
    NavigationParameterKey("navigationCaretPositions", ListSerializer(NavigationCaretPosition.serializer()))
  val range: NavigationParameterKey<NavigationRange> = NavigationParameterKey("range", NavigationRange.serializer())
  val searchEntryRange: NavigationParameterKey<NavigationRange> = NavigationParameterKey("searchEntryRange", NavigationRange.serializer())
  val prebuildFolds: NavigationParameterKey<Boolean> = NavigationParameterKey("prebuildFolds", Boolean.serializer())
}
