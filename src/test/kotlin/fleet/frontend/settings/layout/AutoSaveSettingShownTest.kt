package fleet.frontend.settings.layout

import com.jetbrains.rhizomedb.asOf
import fleet.common.document.autoSaveSettingKey
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.editorSettingsKeysExt
import fleet.plugins.misc.frontend.settings.frontendCustomSettingsUI
import fleet.plugins.misc.frontend.settings.frontendSettingsKeysExt
import kotlin.test.Test
import kotlin.test.assertEquals

class AutoSaveSettingShownTest {
  // Settings listed no row for the auto save mode: its view (a drop-down of Off, On focus change, After delay) is given
  // a group but no presentable name, which its control makes from the key.
  @Test
  fun `the auto save setting is listed in the global group, named after its key`() {
    val kernel = Transactor()
    val pluginScope = PluginScope(FrontendUiPlugin, kernel)
    kernel.changeBlocking {
      pluginScope.contribute(this) {
        // as the misc plugin registers the settings' views
        frontendSettingsKeysExt()
        editorSettingsKeysExt()
        frontendCustomSettingsUI(pluginScope)
      }
    }
    val global = asOf(kernel.lastKnownDb) { settingPropertiesByGroup(TextMatching.matcher("auto save")) }[SettingsGroups.global].orEmpty()
    assertEquals(listOf("Auto save"), global.filterIsInstance<SettingProperty.FromKey>().filter { it.key == autoSaveSettingKey }.map { it.presentableName })
  }
}
