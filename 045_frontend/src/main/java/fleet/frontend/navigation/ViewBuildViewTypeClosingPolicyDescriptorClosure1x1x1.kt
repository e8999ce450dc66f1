/*
 * Builds a closing policy that passes true for all three flags, always allows automatic closing,
 * and closes through the view handle.
 */
package fleet.frontend.navigation

import fleet.kernel.change

internal class ViewBuildViewTypeClosingPolicyDescriptorClosure1x1x1(
  private val viewHandle: ViewHandle<*>
) : () -> ViewClosingPolicy {
  override fun invoke(): ViewClosingPolicy {
    return ViewClosingPolicy(
      true,
      true,
      true,
      { true },
      {
        // Closing the view is done in a single change.
        change {
          with(viewHandle) { close() }
          // Reports closed once close() returns, without checking anything.
          ViewClosingResult.CLOSED
        }
      }
    )
  }
}
