package fleet.frontend.settings.layout

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The fixed width of the column after each setting's control, where its suffix (such as a reset button) goes. */
internal val settingsSuffixWidth: Dp = 32.dp
