package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity
import fleet.frontend.layout.ToolPosition
import fleet.navigation.common.api.ViewTypeId
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class ViewBuildViewTypeViewTypeBuilderClosure(
  viewTypeId: ViewTypeId,
  private val recentNavigationKey: AtomicReference<((Any?) -> Any?)?>,
  private val shouldReplaceHistoryEntry: AtomicReference<((Any?, Any?, Boolean) -> Boolean)?>,
  private val defaultLocation: AtomicReference<DefaultLocationProvider<*>?>
) : ViewTypeBuilder {
  /**
   * Defaults to the raw id of the view type until the builder assigns a name.
   */
  override var displayName: String = viewTypeId.id
  override var tooltipText: String? = null
  override var icon: ThemeKey? = null
  override var defaultPosition: ToolPosition? = null
  override var navigateAcrossTabGroups: Boolean = false

  override fun <NavigationState> Open(open: suspend NavigateArguments<NavigationState>.(NavigationState) -> Location<NavigationState>): Open<NavigationState> =
    Open.Impl(open)

  override fun <State> recentNavigationKey(f: (State) -> Any) {
    // The typed function is stored with its parameter type erased, so if it is later called with a
    // state of another type, the function's own cast of its argument fails with
    // ClassCastException.
    @Suppress("UNCHECKED_CAST")
    recentNavigationKey.set(f as (Any?) -> Any?)
  }

  override fun <State> shouldReplaceHistoryEntry(pred: (Location<State>, Location<State>, Boolean) -> Boolean) {
    // Stored erased in the same way, so the predicate must only receive locations of its own State
    // type.
    @Suppress("UNCHECKED_CAST")
    shouldReplaceHistoryEntry.set(pred as (Any?, Any?, Boolean) -> Boolean)
  }

  override fun <State> defaultLocation(location: (Any?) -> State) {
    defaultLocation.set(DefaultLocationProvider(location))
  }

  /**
   * With an entity, WithEntity is used and its props type is the entity's. Without one,
   * WithoutEntity is used and its props are Unit.
   */
  override fun <State, E : Entity> View(entity: E, builder: ElnoviaContext.(RenderEnv<E, State>) -> Any): View<State, E> =
    View.WithEntity(entity, builder)

  override fun <State> View(builder: ElnoviaContext.(RenderEnv<Unit, State>) -> Any): View<State, Nothing> =
    View.WithoutEntity(builder)
}
