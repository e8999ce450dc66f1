package fleet.git.frontend

import androidx.compose.ui.focus.FocusProperties

/**
 * The list of a filtering popup takes the focus, so that typing goes to its speed search.
 */
internal object GitViewsCommonFilteringListClosure2 : (FocusProperties) -> Unit {
  override fun invoke(focusProperties: FocusProperties) {
    focusProperties.canFocus = true
  }
}
