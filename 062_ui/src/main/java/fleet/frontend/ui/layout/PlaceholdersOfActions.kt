package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * [defaultTabPlaceholder] drawn in a column (the placeholder of the solution view), whose buttons under the text are
 * drawn by [actions] (its "Open…" button); the column's view context draws it, or the root one in a plain column.
 * Arguments after [text] go by name ([noClash] is never passed).
 */
@Composable
fun ColumnScope.defaultTabPlaceholder(
  iconKey: ThemeKey<String>,
  title: String,
  text: CharSequence,
  vararg noClash: Unit,
  actions: @Composable ElnoviaContext.() -> Unit,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).defaultTabPlaceholder(iconKey, title, text, button = actions)
