package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/**
 * Fills the row with a box that holds the setting name and its edit link.
 */
internal class SettingsEPEditInJsonLinkClosure1x1(private val key: SettingsKey<*>,
                                                  private val textMatcher: TextMatching.Matcher,
                                                  private val enabled: Boolean,
                                                  private val onClick: (HandlerScope) -> Unit,
                                                  ) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    withModifier.Box(content = SettingsEPEditInJsonLinkClosure1x1x1(key, textMatcher, enabled, onClick))
  }
}
