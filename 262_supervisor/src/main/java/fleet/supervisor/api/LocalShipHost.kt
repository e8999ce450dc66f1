package fleet.supervisor.api

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** The ship host whose detail pane is being shown; provided by the host's welcome screen item. */
val localShipHost: ProvidableCompositionLocal<ShipHostEntity> =
  staticCompositionLocalOf { error("No ship host is provided here") }
