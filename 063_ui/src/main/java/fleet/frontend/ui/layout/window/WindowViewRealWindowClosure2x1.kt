/*
 * Builds the composable body for a window: one handler function routes each incoming window event
 * to a handler object for its kind and returns the result those objects store. Events already held
 * in skeletonEvents go through that handler first, and then the same handler is subscribed for
 * later events, so both paths share one routing. A side effect and a destroy callback are
 * registered with the context. The content is laid out in a Box that carries focus data for the
 * window entity.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import fleet.compose.foundation.focusData
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.onDestroy
import elnovia.sideEffect
import elnovia.ui.events.windowSubscription
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent

/**
 * Holds everything the window body needs; the same pluginScope, windowEntity and window are passed
 * on to every nested handler and content object.
 */
internal class WindowViewRealWindowClosure2x1(
    private val skeletonEvents: List<Event<out WindowEvent>>,
    private val modifier: Modifier,
    private val windowEntity: WindowEntity,
    private val pluginScope: PluginScope,
    private val window: Window,
) : @Composable (ElnoviaContext) -> Unit {

    @Composable
    override fun invoke(context: ElnoviaContext) {
        // Each letIfIs call checks the event against one WindowEvent kind and passes it to the
        // matching handler. The result starts as Unhandled, so an event of a kind not listed
        // returns Unhandled. If several handlers wrote, the last write would win.
        val windowEventHandler: (Event<out WindowEvent>) -> EventHandlerResult = { event ->
            // Shared with the per-event handlers, which store their result here
            val eventHandlerResult = AtomicReference<EventHandlerResult?>(EventHandlerResult.Unhandled)
            event.letIfIs(WindowEvent.CloseRequested, WindowViewRealWindowWindowEventHandlerClosure2x1x1x1(pluginScope, eventHandlerResult, windowEntity))
            event.letIfIs(WindowEvent.FocusChanged, WindowViewRealWindowWindowEventHandlerClosure2x1x1x2(pluginScope, windowEntity, eventHandlerResult))
            event.letIfIs(WindowEvent.Moved, WindowViewRealWindowWindowEventHandlerClosure2x1x1x3(pluginScope, eventHandlerResult, windowEntity, window))
            event.letIfIs(WindowEvent.Resized, WindowViewRealWindowWindowEventHandlerClosure2x1x1x4(pluginScope, eventHandlerResult, windowEntity))
            event.letIfIs(WindowEvent.FullScreenChanged, WindowViewRealWindowWindowEventHandlerClosure2x1x1x5(pluginScope, eventHandlerResult, windowEntity))
            event.letIfIs(WindowEvent.DroppedFiles, WindowViewRealWindowWindowEventHandlerClosure2x1x1x6(pluginScope, eventHandlerResult, windowEntity))
            event.letIfIs(WindowEvent.CursorMoved, WindowViewRealWindowWindowEventHandlerClosure2x1x1x7(window, eventHandlerResult))
            event.letIfIs(WindowEvent.MouseInput, WindowViewRealWindowWindowEventHandlerClosure2x1x1x8(window, eventHandlerResult))
            eventHandlerResult.get() as EventHandlerResult
        }

        // Registered before any event is processed, so its body is in place before the skeleton
        // events are replayed below.
        context.sideEffect(body = WindowViewRealWindowClosure2x1x1(pluginScope, windowEntity, window))
        // Replays the buffered events through the handler; the list of results that map builds is
        // discarded.
        skeletonEvents.map(windowEventHandler)
        // Events that arrive after this point reach the same handler through the subscription
        // instead of the replay above.
        context.windowSubscription(windowEventHandler)

        // Registers a destroy callback built from the window.
        context.onDestroy(WindowViewRealWindowClosure2x1x2(window))

        // With propagateMinConstraints set, the content must be at least as large as the Box's
        // minimum size.
        context.Box(
            modifier = modifier.focusData(WindowViewRealWindowClosure2x1x3(windowEntity)),
            propagateMinConstraints = true,
            content = WindowViewRealWindowClosure2x1x4(windowEntity, pluginScope),
        )
    }
}
