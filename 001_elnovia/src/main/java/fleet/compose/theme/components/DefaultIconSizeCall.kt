package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import elnovia.ElnoviaContext

/** [defaultIconSize] in call form. */
@Composable
fun ElnoviaContext.defaultIconSize(): DpSize = defaultIconSize
