package fleet.frontend.ui.fus

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import fleet.reporting.fus.api.FusApi

/** The usage statistics api of the frontend, provided once at the root of the views. */
val localFusApiNoria: ProvidableCompositionLocal<FusApi> =
  staticCompositionLocalOf { error("localFusApiNoria is not provided") }
