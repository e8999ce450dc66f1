package fleet.dock.desktop

import elnovia.windowManagement.api.WindowManager
import fleet.dock.api.ShipId
import fleet.dock.impl.FleetProtocolHandlerImpl

/** The protocol handler of the desktop dock: local open requests go to the ship whose window was focused last. */
internal class FleetProtocolHandlerDesktop(private val windowManager: WindowManager) : FleetProtocolHandlerImpl() {
  override fun getFocusTimestampMap(): Map<ShipId, Long> = getShipFocusTimestamps(windowManager)
}

/**
 * When each ship's window was last focused, by ship. The window manager tells no window's ship, so
 * no ship has a known focus time yet.
 */
internal fun getShipFocusTimestamps(windowManager: WindowManager): Map<ShipId, Long> = emptyMap()
