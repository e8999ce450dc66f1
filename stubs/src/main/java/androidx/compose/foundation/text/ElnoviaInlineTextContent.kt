// Stand-in for the view-context form of InlineTextContent that the IDE maker's Compose fork adds; it builds the served InlineTextContent.
package androidx.compose.foundation.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.Placeholder
import elnovia.ElnoviaContext

/** [InlineTextContent] whose content runs on a view context (the root context) with the alternate text. */
fun InlineTextContent(
  placeholder: Placeholder,
  children: @Composable (ElnoviaContext, String) -> Unit,
): InlineTextContent = InlineTextContent(placeholder) { alternateText -> children(ElnoviaContext.Root, alternateText) }
