package elnovia.ui.core

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ID

private class MutableLayoutRef : LayoutRef {
  override var node: LayoutNode? = null
}

/**
 * Lays out [content] as it is and gives it a reference to the layout node it realizes to, set at
 * each realization (e.g. to scroll to it). Outside an elnovia layout root (in a window that Compose
 * lays out) nothing is realized to an elnovia node: the content is shown and its reference stays empty.
 */
@Composable
fun ElnoviaContext.layoutRef(content: @Composable ElnoviaContext.(LayoutRef) -> Unit) {
  val ref = remember { MutableLayoutRef() }
  if (!hasLayoutEmissionStack) {
    content(ref)
    return
  }
  val layoutBuilder = collectLayoutBuilder { content(ref) }
  val id = ID()
  val extendedLayoutEmissionStack = layoutEmissionStack.child(DebugLocation(content), "layoutRef")
  emitLayout(
    LayoutBuilder(id, extendedLayoutEmissionStack) { constraints ->
      val childThunk = performLayout(layoutBuilder, constraints)
      LayoutThunk(id, childThunk.width, childThunk.height, constraints) { viewport ->
        realizeThunk(childThunk, viewport).also { ref.node = it.node }
      }
    }
  )
}
