/*
 * Shows a status-bar badge while a Vim macro is being recorded. render first checks the vim
 * emulation setting, then reads registerCharUI from the Fleet Vim state, which
 * FleetVimRegisterService writes whenever the recording register is set, and a null register hides
 * the badge. The private composable draws a rounded, themed row holding the recording icon and the
 * register letter, with a tooltip naming the register.
 */
package fleet.plugins.vim.frontend.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.maddyhome.idea.vim.api.injector

import fleet.common.document.EditorEntity
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.StatusBarWidget
import fleet.frontend.editor.WidgetGroup
import fleet.frontend.editor.WidgetPlacement
import fleet.frontend.icons.IconKeys
import fleet.plugins.vim.frontend.fleet
import fleet.plugins.vim.frontend.vimEmulationEnabled

import elnovia.ElnoviaContext

class MacroRecordingWidget : StatusBarWidget {
  override val id: String = "vim-macro-recording"
  override val widgetGroup: WidgetGroup = WidgetGroup.RIGHT
  /**
   * Asks to sit before the widget with id vim-mode and also last in the right-hand group.
   */
  override val placementRequests: Set<WidgetPlacement> = setOf(WidgetPlacement.Before("vim-mode"), WidgetPlacement.Last)

  @Composable
  override fun ElnoviaContext.render(editorEntity: EditorEntity?) {
    val elnoviaContext = this
    // Any value other than an explicit true, null included, skips rendering.
    if (querySettingsKey(vimEmulationEnabled, null) != true) return
    val register = injector.fleet().vimState.registerCharUI ?: return
    elnoviaContext.MacroRecordingWidget(register)
  }

  @Composable
  private fun ElnoviaContext.MacroRecordingWidget(register: Char) {
    Row(modifier = Modifier
      .background(color = getTheme().get(VimThemeKeys.macroRecordingBackground), shape = RoundedCornerShape(4.dp))
      .border(BorderStroke(1.dp, getTheme().get(VimThemeKeys.macroRecordingBorder)), RoundedCornerShape(4.dp))
      .padding(2.dp)
      .tooltip("Recording @${register}")
    ) {
      Icon(IconKeys.Plugins.Vim.recording)
      Spacer(Modifier.width(2.dp))
      // The register is upper-cased here, so recording into q displays Q, while the tooltip keeps
      // the raw character.
      UiText(text = register.toString().uppercase(), spec = vimWidgetTextSpec(), color = getTheme().get(VimThemeKeys.macroRecordingText), modifier = Modifier.padding(end = 2.dp))
    }
  }
}
