package elnovia.ui.components

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * One row in a list.
 *
 *  - [key] identifies this row.
 *  - [heightKey] identifies the row's height; defaults to [Unit].
 *  - [render] renders the row's content within a [ElnoviaContext].
 */
data class Row(
    val key: Any,
    val heightKey: Any = Unit,
    val render: @Composable ElnoviaContext.() -> Unit,
)
