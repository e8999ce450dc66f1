package fleet.frontend.ui.layout.window

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import fleet.frontend.layout.FleetWindowLayoutEntity

val LocalWindowLayoutEntity: ProvidableCompositionLocal<FleetWindowLayoutEntity> =
  staticCompositionLocalOf { error("LocalWindowLayoutEntity is not provided") }
