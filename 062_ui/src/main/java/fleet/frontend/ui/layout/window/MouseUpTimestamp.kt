/*
 * State update that replaces the stored timestamp with the one read from the captured mouse event,
 * ignoring the previous value.
 */
package fleet.frontend.ui.layout.window

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.getTimestamp

internal class MouseUpTimestamp(private val mouseUpEvent: Event<WindowEvent.MouseInput>) : Function1<Long?, Long?> {
  override fun invoke(it: Long?): Long? = mouseUpEvent.getTimestamp()
}
