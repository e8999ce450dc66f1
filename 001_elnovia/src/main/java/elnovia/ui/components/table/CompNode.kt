package elnovia.ui.components.table

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/** The view of one cell of a table line. */
typealias CompNode = @Composable ElnoviaContext.() -> Unit
