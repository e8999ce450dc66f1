package elnovia.ui.examples

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The width the text input examples give each input. */
internal val exampleInputDefaultWidth: Dp = 200.dp
