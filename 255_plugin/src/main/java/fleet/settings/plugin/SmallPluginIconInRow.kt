package fleet.settings.plugin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import java.nio.file.Path

/**
 * The row form of the small plugin icon: a row laid out on a view context is that context.
 */
@Composable
internal fun RowScope.smallPluginIcon(path: Path?, disabled: Boolean = false) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).smallPluginIcon(path, disabled)
}
