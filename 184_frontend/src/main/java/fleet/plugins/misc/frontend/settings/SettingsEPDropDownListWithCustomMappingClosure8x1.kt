/*
 * Renders an already resolved presentable name with the given matcher in a view context. Unlike
 * the key-based checkbox variant, there is no name lookup here that could fail.
 */
package fleet.plugins.misc.frontend.settings

import fleet.compose.theme.text.TextMatching
import elnovia.ElnoviaContext

internal class SettingsEPDropDownListWithCustomMappingClosure8x1(private val presentableName : String,
                                                                 private val matcher : TextMatching.Matcher,
                                                                 ) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      renderName(presentableName, matcher)
    }
  }
}
