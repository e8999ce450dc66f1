package elnovia.ui.components.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec

/** [editorTextSpec] inside the content of a Row: the text spec of the code style. */
@Composable
fun RowScope.editorTextSpec(): TextSpec = getTheme()[TextStyleKeys.code]
