/*
 * Draws the Vim mode indicator in the right-hand status bar group, where it asks to be placed
 * last. render returns early unless Vim emulation is enabled and the Vim state shows mode UI, and
 * then passes the current UI mode to the private ModeWidget composable. That composable first
 * folds operator-pending mode into the mode it returns to. Because of this, the color and label
 * lookups, each a when over Mode, never reach their OP_PENDING branch. Colors come from
 * VimThemeKeys in the current theme, and labels are fixed strings, with visual and select modes
 * split by selection type.
 */
package fleet.plugins.vim.frontend.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.ReturnTo
import com.maddyhome.idea.vim.state.mode.SelectionType.BLOCK_WISE
import com.maddyhome.idea.vim.state.mode.SelectionType.CHARACTER_WISE
import com.maddyhome.idea.vim.state.mode.SelectionType.LINE_WISE
import fleet.common.document.EditorEntity
import fleet.compose.theme.theme
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.StatusBarWidget
import fleet.frontend.editor.WidgetGroup
import fleet.frontend.editor.WidgetPlacement
import fleet.plugins.vim.frontend.fleet
import fleet.plugins.vim.frontend.vimEmulationEnabled
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

class ModeWidget : StatusBarWidget {
    override val id = "vim-mode"

    override val widgetGroup = WidgetGroup.RIGHT

    override val placementRequests: Set<WidgetPlacement> = setOf(
        WidgetPlacement.Last
    )

    /**
     * Renders nothing when the vimEmulationEnabled setting is off or showModeUI is false. The
     * ElnoviaContext receiver is saved as elnoviaContext so it can be passed to the helpers.
     */
    @Composable
    override fun ElnoviaContext.render(editorEntity: EditorEntity?) {
        val elnoviaContext = this
        if (!querySettingsKey(vimEmulationEnabled, null)) return
        val vimState = injector.fleet().vimState
        if (!vimState.showModeUI) return

        // Returning the composable call yields Unit, so this is the same as calling it and then
        // returning.
        return ModeWidget(elnoviaContext, vimState.modeUI)
    }

    @Composable
    private fun ModeWidget(elnoviaContext: ElnoviaContext, mode: Mode) {
        // The mode is normalized once here, so all four lookups below see the same mode.
        val widgetMode = validateMode(mode)

        val backgroundColor = getBackgroundColor(elnoviaContext, widgetMode)
        val borderColor = getBorderColor(elnoviaContext, widgetMode)
        val textColor = getTextColor(elnoviaContext, widgetMode)

        val content = getContent(widgetMode)

        // A fixed width of 69.dp keeps the widget the same size for every label, from INSERT to
        // CMD-LINE, with the text centered. The background and the border share the same 4.dp
        // rounded shape.
        elnoviaContext.Row(
            modifier = Modifier
                .width(69.dp)
                .background(backgroundColor, RoundedCornerShape(4.dp))
                .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(4.dp))
                .padding(horizontal = 4.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.Center,
        ) {
            UiText(
                text = content,
                color = textColor,
                textSpec = vimWidgetTextSpec()
            )
        }
    }

    /**
     * Example: OP_PENDING with returnTo INSERT is shown as INSERT, and with REPLACE as REPLACE.
     * Any other returnTo value is shown as a fresh NORMAL. Every mode that is not pending passes
     * through unchanged.
     */
    private fun validateMode(mode: Mode): Mode = when (mode) {
        is Mode.OP_PENDING -> when (mode.returnTo) {
            ReturnTo.INSERT -> Mode.INSERT
            ReturnTo.REPLACE -> Mode.REPLACE
            else -> Mode.NORMAL()
        }
        else -> mode
    }

    @Composable
    private fun getBackgroundColor(elnoviaContext: ElnoviaContext, mode: Mode) = when (mode) {
        is Mode.NORMAL -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetNormalBackground)
        // INSERT and REPLACE are single objects matched by equality, while the other modes carry
        // data and are matched by type.
        Mode.INSERT -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetInsertBackground)
        Mode.REPLACE -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetReplaceBackground)
        is Mode.CMD_LINE -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetCommandBackground)
        is Mode.VISUAL -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetVisualBackground)
        is Mode.SELECT -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetSelectBackground)

        is Mode.OP_PENDING -> throw IllegalStateException("unreachable")
    }

    @Composable
    private fun getBorderColor(elnoviaContext: ElnoviaContext, mode: Mode) = when (mode) {
        is Mode.NORMAL -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetNormalBorder)
        Mode.INSERT -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetInsertBorder)
        Mode.REPLACE -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetReplaceBorder)
        is Mode.CMD_LINE -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetCommandBorder)
        is Mode.VISUAL -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetVisualBorder)
        is Mode.SELECT -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetSelectBorder)

        is Mode.OP_PENDING -> throw IllegalStateException("unreachable")
    }

    @Composable
    private fun getTextColor(elnoviaContext: ElnoviaContext, mode: Mode) = when (mode) {
        is Mode.NORMAL -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetNormalText)
        Mode.INSERT -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetInsertText)
        Mode.REPLACE -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetReplaceText)
        is Mode.CMD_LINE -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetCommandText)
        is Mode.VISUAL -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetVisualText)
        is Mode.SELECT -> elnoviaContext.theme.get(VimThemeKeys.modeWidgetSelectText)

        is Mode.OP_PENDING -> throw IllegalStateException("unreachable")
    }

    /**
     * Builds the text label. Unlike the color lookups, this is not composable and does not read
     * the theme.
     */
    private fun getContent(mode: Mode) = when (mode) {
        is Mode.NORMAL -> "NORMAL"
        Mode.INSERT -> "INSERT"
        Mode.REPLACE -> "REPLACE"
        is Mode.CMD_LINE -> "CMD-LINE"
        is Mode.VISUAL -> when (mode.selectionType) {
            CHARACTER_WISE -> "VISUAL"
            LINE_WISE -> "V-LINE"
            BLOCK_WISE -> "V-BLOCK"
        }

        is Mode.SELECT -> when (mode.selectionType) {
            CHARACTER_WISE -> "SELECT"
            LINE_WISE -> "S-LINE"
            BLOCK_WISE -> "S-BLOCK"
        }

        is Mode.OP_PENDING -> throw IllegalStateException("unreachable")
    }
}
