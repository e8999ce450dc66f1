/*
 * Adapts a renderer written for EntityBasedInterline to the general Interline composable
 * signature, running each call inside the contributor's plugin scope and passing editorData
 * through unchanged.
 */
package fleet.frontend

import androidx.compose.runtime.Composable

import andel.lines.Interline
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class RenderEntityEntityInterlineRendererClosure1x1(
  private val contributionScope: ContributionScope,
  private val renderer: @Composable (ElnoviaContext, EntityBasedInterline, BoundedOpenMap<EditorData, Any>) -> Unit,
) : @Composable (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, interline: Interline, editorData: BoundedOpenMap<EditorData, Any>) {
    context.withPluginScope(contributionScope.contributorScope) {
      // The Interline goes through uncheckedCast, and nothing here checks that it is an
      // EntityBasedInterline before the renderer gets it.
      renderer(this, uncheckedCast(interline), editorData)
    }
  }
}
