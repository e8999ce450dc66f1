package fleet.compose.theme

import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.windowManagement.extensions.AwtScreen
import elnovia.windowManagement.extensions.devicePixelRatio

/**
 * The density for code that runs outside composition (cells, handlers): the pixel ratio of the main screen, 1 when
 * there is no screen.
 */
@JvmName("getDensityOf")
fun ElnoviaContext.getDensity(): Density =
  Density((AwtScreen.all().firstOrNull()?.devicePixelRatio ?: 1.0).toFloat())
