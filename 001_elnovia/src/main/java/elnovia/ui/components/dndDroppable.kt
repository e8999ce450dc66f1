package elnovia.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.Key

/**
 * Shows [content] as a place where a drag of the view tree ([LocalDnD]) may be dropped: a drag whose
 * data holds [key] (when given) and that [acceptsDrop] calls [onDragEnter] when it comes over this
 * place, [onDragMove] with the cursor position inside it and its size and [onDragOver] as it moves,
 * [onDragLeave] when it goes away, and [onDrop] when it is released here (the innermost droppable
 * under the cursor takes the drop). With [highlight] the place is outlined while a drag is over it.
 */
@Composable
fun ElnoviaContext.dndDroppable(
  onDrop: HandlerScope.(BoundedOpenMap<DnDRoot, Any>) -> Unit,
  onDragEnter: (BoundedOpenMap<DnDRoot, Any>) -> Unit = {},
  onDragMove: (BoundedOpenMap<DnDRoot, Any>, Offset, IntSize) -> Unit = { _, _, _ -> },
  onDragLeave: (BoundedOpenMap<DnDRoot, Any>) -> Unit = {},
  onDragOver: (BoundedOpenMap<DnDRoot, Any>) -> Unit = {},
  acceptsDrop: (BoundedOpenMap<DnDRoot, Any>) -> Boolean = { true },
  key: Key<*, DnDRoot>? = null,
  highlight: Boolean = true,
  propagateMinConstraints: Boolean = false,
  modifier: Modifier = Modifier,
  content: @Composable BoxScope.() -> Unit,
) {
  val collector = remember { ActionContextCollector() }
  val target = remember { DnDDropTargets.Target() }
  target.key = key
  target.acceptsDrop = acceptsDrop
  target.onDragEnter = onDragEnter
  target.onDragMove = onDragMove
  target.onDragOver = onDragOver
  target.onDragLeave = onDragLeave
  target.onDrop = onDrop
  target.actionContext = { collector.collectActionContext() }
  DisposableEffect(target) {
    DnDDropTargets.register(target)
    onDispose { DnDDropTargets.unregister(target) }
  }
  var boxModifier = modifier
    .actionContextCollector(collector)
    .onGloballyPositioned { target.coordinates = it }
  if (highlight && target.isUnderDrag.value) {
    boxModifier = boxModifier.border(1.dp, getTheme()[ThemeKeys.dragAndDropBorder])
  }
  val context = this
  Box(boxModifier, propagateMinConstraints = propagateMinConstraints) {
    androidx.compose.foundation.layout.ElnoviaBoxScope(context, this).content()
  }
}
