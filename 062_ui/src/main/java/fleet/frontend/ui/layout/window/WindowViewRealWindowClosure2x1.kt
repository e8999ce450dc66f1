/*
 * Sets up the view for a real window. It builds one event handler and registers a side effect. It
 * then passes the events the skeleton window collected through that handler and subscribes the
 * handler to live window events. It registers a destroy callback tied to the window and renders a
 * Box that carries focus data and the window layout content.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import fleet.compose.foundation.focusData
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.onDestroy
import elnovia.sideEffect
import elnovia.ui.events.windowSubscription
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowEvent

internal class WindowViewRealWindowClosure2x1(
  private val skeletonEvents: List<Event<out WindowEvent>>,
  private val modifier: Modifier,
  private val windowEntity: WindowEntity,
  private val windowLayoutEntity: FleetWindowLayoutEntity,
  private val pluginScope: PluginScope,
  private val window: Window,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // One handler instance serves both the replayed skeleton events and the live subscription, so
    // both paths act on the same pluginScope, windowEntity and window.
    val windowEventHandler = WindowViewRealWindowWindowEventHandlerClosure2x1x1(pluginScope, windowEntity, window)

    context.sideEffect(effect = WindowViewRealWindowClosure2x1x1(pluginScope, windowEntity, window))

    // events collected by the skeleton window go through the same handler
    skeletonEvents.map(windowEventHandler)

    context.windowSubscription(windowEventHandler)
    context.onDestroy(WindowViewRealWindowClosure2x1x2(window))

    // propagateMinConstraints = true passes the Box's minimum constraints down to its content.
    context.Box(modifier = modifier.focusData(WindowViewRealWindowClosure2x1x3(windowEntity, windowLayoutEntity)),
                propagateMinConstraints = true,
                content = WindowViewRealWindowClosure2x1x4(windowLayoutEntity, windowEntity, pluginScope))
  }
}
