/*
 * Builds a closing policy by giving a builder, preset to defaults, to the caller's body and then
 * copying what it holds. All three flags start true, automatic closing is allowed, and closing
 * runs the handle's close inside a change.
 */
package fleet.frontend.navigation

import fleet.kernel.change

internal class ViewBuildViewTypeViewBuilderClosingPolicyClosure1x1x1x1(
  private val body: (ViewClosingPolicyBuilder) -> Unit,
  private val viewHandle: ViewHandle<*>
) : () -> ViewClosingPolicy {
  override fun invoke(): ViewClosingPolicy {
    val closingPolicyBuilder = object : ViewClosingPolicyBuilder {
      override var allowClosingByShortcut = true
      override var allowClosingByButton = true
      override var allowClosingByMenuAction = true

      private var canBeAutomaticallyClosed: () -> Boolean = { true }
      // Each call replaces the previous predicate, so the last one wins.
      override fun canBeAutomaticallyClosed(body: () -> Boolean) {
        canBeAutomaticallyClosed = body
      }

      private var onCloseCallback: suspend () -> ViewClosingResult = {
        change {
          with(viewHandle) { close() }
          ViewClosingResult.CLOSED
        }
      }
      // Replaces the default close, so the body must close the view itself if that is wanted.
      override fun onClose(body: suspend () -> ViewClosingResult) {
        onCloseCallback = body
      }

      fun build(): ViewClosingPolicy {
        return ViewClosingPolicy(
          allowClosingByShortcut,
          allowClosingByButton,
          allowClosingByMenuAction,
          canBeAutomaticallyClosed,
          onCloseCallback,
        )
      }
    }

    // Must run before build() so its settings override the defaults, and changes made after
    // build() do not reach the returned policy.
    body(closingPolicyBuilder)

    return closingPolicyBuilder.build()
  }
}
