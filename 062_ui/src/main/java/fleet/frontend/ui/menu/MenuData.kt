package fleet.frontend.ui.menu

import elnovia.ui.core.FocusNode
import elnovia.windowManagement.api.Window

/** What the application menu is built from: the node that receives events and the open windows. */
internal data class MenuData(val eventReceiver: FocusNode, val windows: List<Window>)
