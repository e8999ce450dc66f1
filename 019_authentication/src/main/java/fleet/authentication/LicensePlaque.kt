package fleet.authentication

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * Draws one licence line in the profile popup; plugins register one through FleetLicensePlaqueRenderer.
 */
fun interface LicensePlaque {
  @Composable
  fun ElnoviaContext.render()
}
