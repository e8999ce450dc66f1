/*
 * Default for an unprovided LocalWindowLayoutEntity; calling it always throws
 * IllegalStateException with this message.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.FleetWindowLayoutEntity

internal object WindowViewLocalWindowLayoutEntityClosure : () -> FleetWindowLayoutEntity {
  override fun invoke(): FleetWindowLayoutEntity {
    error("LocalWindowLayoutEntity is not provided")
  }
}
