package fleet.frontend.ui.layout.window

import androidx.compose.runtime.ProvidableCompositionLocal
import fleet.frontend.layout.FleetWindowLayoutEntity

/** The lower-case name under which callers read [LocalWindowLayoutEntity]. */
val localWindowLayoutEntity: ProvidableCompositionLocal<FleetWindowLayoutEntity>
  get() = LocalWindowLayoutEntity
