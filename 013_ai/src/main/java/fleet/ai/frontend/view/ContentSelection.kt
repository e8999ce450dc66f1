/*
 * A composable function object that shows its fixed string as multiline UiText in whatever
 * ElnoviaContext invokes it.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle

import elnovia.ElnoviaContext

internal class ContentSelection(private val content: String) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(selectionContainer: ElnoviaContext) {
    selectionContainer.UiText(content, paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
}
