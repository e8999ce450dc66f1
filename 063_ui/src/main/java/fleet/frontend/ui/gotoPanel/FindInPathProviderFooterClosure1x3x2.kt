/*
 * Click handler that replaces every match of the results' query with the replacement's content.
 * Unlike the single-match handler, it passes result.query and ignores the cursor.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

internal class FindInPathProviderFooterClosure1x3x2(private val replacer: Replacer,
                                                    private val result: FindInPathResults,
                                                    private val replacement: TextInputData) : (HandlerScope) -> Unit {
  override fun invoke(p1: HandlerScope) {
    replacer.replaceAll(result.query, replacement.content)
  }
}
