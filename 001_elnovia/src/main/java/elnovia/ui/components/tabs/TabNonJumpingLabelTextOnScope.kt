package elnovia.ui.components.tabs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext
import fleet.compose.theme.text.ElnoviaTextDecoration

/**
 * [tabNonJumpingLabelText] of [label] inside the content of a Row: the scopes that the view-context
 * layouts give their content are view contexts too; any other scope uses the root context.
 */
@Composable
fun tabNonJumpingLabelText(
  scope: RowScope,
  label: String,
  color: Color,
  italic: Boolean = false,
  bold: Boolean = false,
  textDecoration: ElnoviaTextDecoration? = null,
) = ((scope as? ElnoviaContext) ?: ElnoviaContext.Root).tabNonJumpingLabelText(label, color, italic, bold, textDecoration)
