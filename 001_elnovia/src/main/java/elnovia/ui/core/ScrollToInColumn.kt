@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui.core

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.model.components.ScrollKind
import fleet.compose.theme.components.ScrollTarget

/**
 * [scrollTo] in a column's content: scrolls the enclosing scroll to [target] as [kind] says, then calls [supplier]
 * (the scroll's finish); in the column's view context where it is one, in the root context otherwise. Arguments
 * after [density] go by name.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
public fun ColumnScope.scrollTo(
  target: ScrollTarget,
  density: Density,
  vararg noClash: Unit,
  kind: ScrollKind,
  animate: Boolean = true,
  supplier: (() -> Unit)? = null,
) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).scrollTo(target, density, kind, animate = animate, onScrollFinished = supplier)
}
