/*
 * Configures the Device Manager view type by naming it, docking it in the right panel by default
 * and setting its default location, then returns an Open built from that same builder.
 */
package fleet.mercury.frontend.avdmanager

import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder

/**
 * A singleton function object, so the same instance is reused for every builder it is applied to.
 */
internal object AvdManagerViewTypeAvdManagerViewTypeClosure : (ViewTypeBuilder<AvdManagerLocation>) -> Open<AvdManagerLocation> {
  override fun invoke(viewType: ViewTypeBuilder<AvdManagerLocation>): Open<AvdManagerLocation> {
    viewType.displayName = "Device Manager"
    viewType.defaultPosition = ToolPosition.RightPanel

    viewType.defaultLocation(AvdManagerViewTypeAvdManagerViewTypeClosure1x1)

    return viewType.Open(AvdManagerViewTypeAvdManagerViewTypeClosure1x2(viewType))
  }
}
