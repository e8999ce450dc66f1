package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.set
import fleet.compose.theme.components.CompoundProgressIndicator
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.localPluginScope
import fleet.kernel.change
import fleet.kernel.saga
import fleet.protocol.code.daemon.DaemonApi
import elnovia.ui.withModifier

/**
 * Shows the open settings dialog of the fix whose detail card is open: its title and message, then one control per
 * setting. A changed setting replaces its place in that dialog of the fix's current settings.
 */
@Composable
internal fun BoxScope.renderFixDetail(
  altEnterState: AltEnterEntity,
  progressIndicator: CompoundProgressIndicator,
  enableSpeedSearch: Boolean,
) {
  val fix = altEnterState.selectedIndexForDetail?.let { altEnterState.quickFixes.getOrNull(it) } ?: return
  val dialogs = altEnterState.currentFixSettings[fix].orEmpty()
  val dialogIndex = altEnterState.settingDialogsIndices ?: 0
  val dialog = dialogs.getOrNull(dialogIndex) ?: return
  withModifier(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
    val pluginScope = localPluginScope.current
    Column {
      dialog.title?.let { title ->
        UiText(title, style = TextStyleKeys.defaultSemiBold)
        Spacer(Modifier.height(8.dp))
      }
      dialog.message?.let { message ->
        UiText(message)
        Spacer(Modifier.height(8.dp))
      }
      dialog.settings.forEachIndexed { settingIndex, setting ->
        renderSetting(setting, altEnterState, fix, dialog.settings.size == 1, enableSpeedSearch) { changed ->
          pluginScope.saga(altEnterState) {
            change {
              if (altEnterState.exists()) {
                val current = altEnterState.currentFixSettings[fix].orEmpty()
                current.getOrNull(dialogIndex)?.let { shown ->
                  val settings = shown.settings.toMutableList().also { it[settingIndex] = changed }
                  val updated = current.toMutableList().also { it[dialogIndex] = shown.copy(settings = settings) }
                  altEnterState[AltEnterEntity.currentFixSettingsAttr] = altEnterState.currentFixSettings.put(fix, updated)
                  altEnterState[AltEnterEntity.fixConfirmedAttr] = false
                }
              }
            }
          }
        }
        Spacer(Modifier.height(4.dp))
      }
    }
  }
}
