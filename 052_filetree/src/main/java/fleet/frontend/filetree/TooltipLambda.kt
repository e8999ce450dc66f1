package fleet.frontend.filetree

import fleet.frontend.fsd.TooltipData
import elnovia.ClosureContext

/**
 * Wraps a no-argument function as a closure-context function that ignores the context and passes
 * the result, even null, straight through.
 */
internal class TooltipLambda(private val t: () -> TooltipData?) : (ClosureContext) -> TooltipData? {
  override fun invoke(context: ClosureContext): TooltipData? {
    return t()
  }
}
