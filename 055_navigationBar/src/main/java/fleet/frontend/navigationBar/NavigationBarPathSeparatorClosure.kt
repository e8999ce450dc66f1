package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

/** The mark between two items of the bar: a chevron pointing to the next, deeper item. */
internal object NavigationBarPathSeparatorClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Icon(IconKeys.ChevronRight)
  }
}
