/*
 * Draws the identifier-usages postline in the editor. It takes the postline value from the list
 * the editor supplies and pads its end so the content stays clear of the vertical scrollbar area.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.density
import fleet.frontend.code.daemon.IdentifierUsagesPostline
import fleet.util.openmap.BoundedOpenMap
import fleet.util.singleOrNullOrThrow

import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorVerticalScrollbarAreaWidth

private object IdentifierUsagesPostlineRenderer : @Composable (ElnoviaContext, List<Pair<Long, IdentifierUsagesPostline>>, BoundedOpenMap<EditorData, Any?>) -> Unit {
  @Composable override fun invoke(renderer: ElnoviaContext, postlines: List<Pair<Long, IdentifierUsagesPostline>>, meta: BoundedOpenMap<EditorData, Any?>) {
    // The end padding is the scrollbar area width read from the editor metadata and converted to
    // dp with the context's density. When the metadata holds no width, the padding is 0.dp.
    renderer.withModifier(
      Modifier.padding(end = with(renderer.density) { meta[EditorVerticalScrollbarAreaWidth]?.toDp() ?: 0.dp }),
      `fun` = IdentifierUsagesPostlineContent(postlines.map { it.second }.singleOrNullOrThrow())
    )
  }
}
