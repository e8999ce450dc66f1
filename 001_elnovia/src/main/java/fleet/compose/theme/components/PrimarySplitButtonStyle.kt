package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/** The style of a split button in the colors of the primary (filled) buttons: both of its parts look like such a button. */
@Composable
fun ElnoviaContext.PrimarySplitButtonStyle(): ButtonStyle = primaryButtonStyle()
