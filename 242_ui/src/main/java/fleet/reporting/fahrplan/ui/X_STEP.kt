package fleet.reporting.fahrplan.ui

import androidx.compose.ui.unit.dp

internal val X_STEP = 30.dp
