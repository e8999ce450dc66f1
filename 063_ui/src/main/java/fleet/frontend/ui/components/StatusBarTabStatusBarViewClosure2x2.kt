/*
 * A row-content callback that adds nothing to the row.
 */
package fleet.frontend.ui.components

import androidx.compose.foundation.layout.RowScope

internal object StatusBarTabStatusBarViewClosure2x2 : (RowScope) -> Unit {
  override fun invoke(statusBar: RowScope) {

  }
}
