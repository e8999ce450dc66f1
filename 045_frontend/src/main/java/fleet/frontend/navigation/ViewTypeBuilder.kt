package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity

import fleet.frontend.layout.ToolPosition
import fleet.kernel.plugins.PluginDsl

import kotlinx.coroutines.CoroutineScope

import elnovia.model.ThemeKey

/**
 * Plugin DSL describing one view type whose state is T: header defaults, placement and how views
 * open.
 */
@PluginDsl
interface ViewTypeBuilder<T : Any> {
    var displayName: String
    var tooltipText: String?
    var icon: ThemeKey<String>?
    var defaultPosition: ToolPosition?
    var navigateAcrossTabGroups: Boolean

    /**
     * The lambda may return null, meaning no default location.
     */
    fun defaultLocation(location: DefaultLocationBuilder<T>.() -> DefaultLocation<T>?)

    /**
     * Returning null gives the state no recent-navigation key.
     */
    fun recentNavigationKey(f: T.() -> RecentNavigationKey?)

    /**
     * Decides whether the view being opened replaces the last navigation history entry
     * instead of appending a new one.
     *
     * First argument is history entry state, second is the new state.
     */
    fun shouldReplaceHistoryEntry(pred: (from: T, to: T, anchored: Boolean) -> Boolean)

    /**
     * called when a view creation is requested
     * declares how to build the [View] from the [T] state.
     *
     * May return `null`.
     */
    fun Open(open: suspend CoroutineScope.(T) -> View<T>?): Open<T>

    /**
     * @receiver the view entity; use [ViewBuilder.view] to assign the view entity,
     *   otherwise [ViewBuilder.t] or [ViewHandle.get] are valid options
     * @param entity is the ViewEntity
     * @param builder return the renderer for the view
     */
    fun <T : Any, E : Entity> View(
        entity: E,
        builder: ViewBuilder<T>.(ViewHandle<T>) -> Renderer,
    ): View<T>

    /**
     * @receiver the view entity; use [ViewBuilder.view] to assign the view entity,
     *   otherwise [ViewBuilder.t] or [ViewHandle.get] are valid options
     * @param builder return the renderer for the view
     */
    fun <T : Any> View(builder: ViewBuilder<T>.(ViewHandle<T>) -> Renderer): View<T>
}
