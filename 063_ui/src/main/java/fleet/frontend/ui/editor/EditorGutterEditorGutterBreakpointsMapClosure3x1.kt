/*
 * Groups the editor file's breakpoints by the line of their anchor, for lookup by the gutter.
 * Collection from every breakpoint-support entity is memoized on the file address. With hover
 * widgets off or no file address, an empty map is returned.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import fleet.api.FileAddress
import fleet.common.document.line
import fleet.util.Multimap
import fleet.util.arrayListMultiMap

import elnovia.ElnoviaContext
import elnovia.memo

internal class EditorGutterEditorGutterBreakpointsMapClosure3x1(
  private val hoverWidgetsEnabled: Boolean,
  private val editorFileAddress: FileAddress?,
) : @Composable (ElnoviaContext) -> Multimap<Long, EditorBreakpoint> {
  @Composable
  override fun invoke(elnoviaContext: ElnoviaContext): Multimap<Long, EditorBreakpoint> {
    val breakpointsMap = arrayListMultiMap<Long, EditorBreakpoint>()
    if (hoverWidgetsEnabled && editorFileAddress != null) {
      val breakpoints = elnoviaContext.memo(elnoviaContext.closure(editorFileAddress) {
        EditorBreakpointSupportEntity.all().flatMap { it.editorBreakpointSupport.collectBreakpoints(editorFileAddress) }
      })
      // Several breakpoints on one line are all kept, since the multimap holds a list per key.
      breakpoints.forEach { breakpoint ->
        breakpointsMap.put(breakpoint.anchor.line, breakpoint)
      }
    }
    return breakpointsMap
  }
}
