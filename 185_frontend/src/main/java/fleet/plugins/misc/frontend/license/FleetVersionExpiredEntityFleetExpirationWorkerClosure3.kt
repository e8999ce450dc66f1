package fleet.plugins.misc.frontend.license

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.topDialog
import fleet.frontend.layout.DialogEntity
import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

// Renders the version-expired dialog as a single vertically centered row.
internal val FleetVersionExpiredEntityFleetExpirationWorkerClosure3: @Composable ElnoviaContext.(DialogEntity<FleetVersionExpiredEntity>, RenderOptions) -> Unit = { entity, _ ->
    Row(modifier = Modifier.topDialog(ThemeKeys.tabPanelBackground, null)
                   .padding(horizontal = 16.dp, vertical = 6.dp),
                   verticalAlignment = Alignment.CenterVertically,
                   content = FleetVersionExpiredEntityFleetExpirationWorkerClosure3x1(entity))
}
