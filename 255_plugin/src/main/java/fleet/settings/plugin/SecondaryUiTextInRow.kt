package fleet.settings.plugin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * The row form of the secondary caption: a row laid out on a view context is that context.
 */
@Composable
internal fun RowScope.secondaryUiText(text: String) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).secondaryUiText(text)
}
