/*
 * Composable tab header for a fahrplan view that draws the standard file tab header for the
 * location's file with the JSON file-type icon, passing header state, preview flag and closing
 * policy through.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.runtime.Composable

import fleet.api.IOError
import fleet.api.errorOrNull
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.ui.layout.fileTabHeader
import elnovia.ElnoviaContext

internal class FahrplanPluginLoadClosure4x2x1x1x4x1(private val location: FahrplanLocation, private val view: FahrplanEntity) : @Composable (ElnoviaContext, ViewHeaderState, Boolean, ViewClosingPolicy) -> Unit {
  @Composable override fun invoke(elnoviaContext: ElnoviaContext, state: ViewHeaderState, isPreview: Boolean, closingPolicy: ViewClosingPolicy) {
    // The final flag is true only when loading failed with IOError.FileNotFound; no result,
    // success or any other error gives false.
    elnoviaContext.fileTabHeader(
      location.fileAddress,
      IconKeys.FileTypes.json,
      closingPolicy,
      state,
      isPreview,
      view.fahrplan?.errorOrNull()?.let { it is IOError.FileNotFound } ?: false
    )
  }
}
