/*
 * Configures the always-show-vertical-scrollbar setting by handing
 * AlwaysShowVerticalScrollbarUiLambda to the builder as its UI block.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object AlwaysShowVerticalScrollbarSettingLambda : Function1<SettingBuilder, Unit> {
  override fun invoke(setting: SettingBuilder) {
    setting.ui((AlwaysShowVerticalScrollbarUiLambda))
  }
}
