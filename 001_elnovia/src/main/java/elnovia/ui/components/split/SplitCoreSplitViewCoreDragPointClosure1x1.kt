package elnovia.ui.components.split

import androidx.compose.ui.unit.DpOffset

/** The drag point starts empty: no drag is going on. */
internal object SplitCoreSplitViewCoreDragPointClosure1x1 : () -> DpOffset? {
  override fun invoke(): DpOffset? = null
}
