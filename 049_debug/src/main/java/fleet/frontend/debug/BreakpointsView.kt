package fleet.frontend.debug

import fleet.api.FileDescriptor
import fleet.common.debug.DebugBreakpointEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.PluginScope
import fleet.protocol.debug.LineBreakpoint
import elnovia.model.Propagate
import elnovia.ui.components.tree.TreeItem
import kotlinx.coroutines.launch

/**
 * Opens the source line of the first selected line breakpoint; other selections are left to the next handler.
 */
internal fun navigateToBreakpoints(selected: List<TreeItem<*>>, pluginScope: PluginScope, showOpts: ShowOpts): Propagate {
  val breakpoint = selected.firstNotNullOfOrNull { item ->
    (item.key as? DebugBreakpointEntity)?.debugBreakpoint?.unwrap() as? LineBreakpoint
  } ?: return Propagate.CONTINUE
  pluginScope.launch {
    navigate(FileDescriptor.Address(breakpoint.file), showOpts,
             listOf<NavigationCaretPosition>(NavigationCaretPosition.LineColumn(breakpoint.line.toLong())))
  }
  return Propagate.STOP
}
