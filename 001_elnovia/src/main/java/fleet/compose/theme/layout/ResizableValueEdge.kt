package fleet.compose.theme.layout

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.Edge
import fleet.util.EnumSet
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * [Resizable] whose size is kept in [value], whose draggable edges are [edge] and whose content is [content]. The
 * unused vararg comes first, so that no positional call of the other forms can reach this one.
 */
@Composable
fun ElnoviaContext.Resizable(
  vararg noClash: Unit,
  value: StateCell<ProposedSize>,
  edge: EnumSet<Edge>,
  modifier: Modifier = Modifier,
  content: @Composable BoxScope.() -> Unit,
) = Resizable(modifier, value, edge, builder = content)
