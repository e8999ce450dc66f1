@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import elnovia.ElnoviaContext

/**
 * [inlineContentElement] inside the content of a Column: the scopes that the view-context layouts
 * give their content are view contexts too; any other scope uses the root context.
 */
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.inlineContentElement(
  tag: String,
  width: TextUnit = 1.4.em,
  height: TextUnit = 1.em,
  inlineContent: @Composable ElnoviaContext.(String) -> Unit,
): Pair<String, InlineTextContent> =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).inlineContentElement(tag, width, height, inlineContent)
