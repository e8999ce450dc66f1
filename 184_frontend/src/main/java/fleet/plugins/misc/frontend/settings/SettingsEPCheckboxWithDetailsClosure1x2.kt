/*
 * Renders a Boolean settings key's presentable name through renderName, highlighted by the given
 * matcher.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.getPresentableName
import elnovia.ElnoviaContext

internal class SettingsEPCheckboxWithDetailsClosure1x2(private val settingsKey: SettingsKey<Boolean>,
                                                       private val matcher: TextMatching.Matcher,
                                                       ) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      // The non-null assertion throws NullPointerException when the key has no presentable name,
      // so callers must pass only named keys.
      val presentationName = settingsKey.getPresentableName()!!
      renderName(presentationName, matcher)
    }
  }
}
