/*
 * Configures a view-type builder for new AVD locations, titled "New Device" and placed in the main
 * panel, then returns an Open built from that builder.
 */
package fleet.mercury.frontend.avdmanager

import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder

internal object NewAvdViewTypeNewAvdViewTypeClosure2 : (ViewTypeBuilder<NewAvdLocation>) -> Open<NewAvdLocation> {
  override fun invoke(viewType: ViewTypeBuilder<NewAvdLocation>): Open<NewAvdLocation> = viewType.run {
    displayName = "New Device"
    defaultPosition = ToolPosition.MainPanel
    defaultLocation(NewAvdViewTypeNewAvdViewTypeClosure2x1)

    // The builder is passed on only after the name, position and default location above are set.
    Open(NewAvdViewTypeNewAvdViewTypeClosure2x2(this))
  }
}
