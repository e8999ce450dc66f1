package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.density
import fleet.frontend.code.daemon.IdentifierUsagesPostline
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorVerticalScrollbarAreaWidth

internal object IdentifierUsagesPostlineIdentifierUsagesPostlineExtClosure : @Composable (ElnoviaContext, List<Pair<Long, IdentifierUsagesPostline>>, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, postlines: List<Pair<Long, IdentifierUsagesPostline>>, meta: BoundedOpenMap<EditorData, Any>) {
    context.withModifier(
      Modifier.padding(end = with(context.density) { meta[EditorVerticalScrollbarAreaWidth]?.toDp() ?: 0.dp }),
      content = IdentifierUsagesPostlineIdentifierUsagesPostlineExtClosure1x2(postlines.map { it.second }.singleOrNull())
    )
  }
}
