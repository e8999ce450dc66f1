/*
 * Adapts a one-argument key function into the two-argument closure shape; the context argument is
 * ignored.
 */
package fleet.frontend.ui.gotoPanel

import andel.text.TextRange
import fleet.api.FileDescriptor
import fleet.frontend.places.FindInPathItem
import elnovia.ClosureContext

internal class FindInPathProviderResultContentClosure2x1x3(
  private val keyFn: (FindInPathItem) -> Pair<FileDescriptor, TextRange>,
) : (ClosureContext, FindInPathItem) -> Any {
  /**
   * The key is a Pair, which compares by value, so two items with the same file and range give
   * equal keys.
   */
  override fun invoke(context: ClosureContext, item: FindInPathItem): Any =
    keyFn(item)
}
