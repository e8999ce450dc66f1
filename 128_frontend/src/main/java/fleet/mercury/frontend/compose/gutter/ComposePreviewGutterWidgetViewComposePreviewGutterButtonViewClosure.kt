/*
 * Predicate that is true for any non-null platform list, including an empty one, and false for
 * null. The context argument is ignored.
 */
package fleet.mercury.frontend.compose.gutter

import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform
import elnovia.ClosureContext

internal object ComposePreviewGutterWidgetViewComposePreviewGutterButtonViewClosure :
  (ClosureContext, List<ComposePreviewRunningPlatform>?) -> Boolean {
  override fun invoke(unused: ClosureContext, it: List<ComposePreviewRunningPlatform>?): Boolean = it != null
}
