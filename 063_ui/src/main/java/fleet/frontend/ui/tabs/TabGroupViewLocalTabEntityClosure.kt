/*
 * Always returns null itself, not a State that holds a null tab.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.State
import fleet.frontend.layout.TabEntity

internal object TabGroupViewLocalTabEntityClosure : () -> State<TabEntity?>? {
  override fun invoke(): State<TabEntity?>? = null
}
