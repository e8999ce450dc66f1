/*
 * Draws a checkbox label by looking up the setting's presentable name and passing it, with the
 * optional matcher, to renderName.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.getPresentableName
import elnovia.ElnoviaContext

internal class SettingsEPCheckboxWithDetailsClosure1x2(
    private val settingsKey: SettingsKey<Boolean>, private val matcher: TextMatching.Matcher?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(checkbox: ElnoviaContext) {
    // The !! throws if the key has no presentable name, so every key used here needs one.
    val presentableName = getPresentableName(settingsKey)!!
    checkbox.renderName(presentableName, matcher)
  }
}
