package fleet.frontend.navigation

import fleet.frontend.layout.ToolPosition
import fleet.util.AtomicRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer
import elnovia.model.ThemeKey

/**
 * What a view type declared: how its state is stored, how recents and history treat it, its
 * header defaults and placement, and how a view of it is built for a state. The builder gets the
 * reference the view entity is put into once it exists.
 */
class ViewTypeDescriptor<T : Any>(
  val serializer: KSerializer<T>,
  val recentNavigationKey: (T) -> RecentNavigationKey?,
  val shouldReplaceHistoryEntry: (T, T, Boolean) -> Boolean,
  val displayName: String,
  val tooltipGetter: String?,
  val icon: ThemeKey<String>?,
  val defaultLocation: DefaultLocationProvider<T>?,
  val defaultPosition: ToolPosition?,
  val navigateAcrossTabGroups: Boolean,
  val viewBuilder: suspend CoroutineScope.(T, AtomicRef<ViewEntity<T>?>) -> ViewDescriptor<T>?,
) {
  /** The tooltip that views of this type show by default. */
  val tooltipText: String?
    get() = tooltipGetter
}
