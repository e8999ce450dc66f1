/*
 * Wraps a tooltip supplier as a ClosureContext function, ignoring the context and calling the
 * supplier each time.
 */
package fleet.frontend.filetree

import fleet.frontend.fsd.TooltipData
import elnovia.ClosureContext

internal class FilesTreeCombinedFolderCellSectionClosure2x1x1(private val t: () -> TooltipData) : (ClosureContext) -> TooltipData {
  override fun invoke(context: ClosureContext): TooltipData {
    return t()
  }
}
