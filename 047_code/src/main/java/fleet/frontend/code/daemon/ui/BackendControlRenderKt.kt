/*
 * Renders two kinds of popup content with Compose. renderSetting picks a renderer class by the
 * subtype of a daemon dialog setting and hands it the change callback and the surrounding state.
 * targetPresentationCell draws one list row for a target: an optional icon, the main text, the
 * container text and the location text. The whole row sits inside a tooltip that joins those
 * texts.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.maybeWithTooltip
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.icon
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.presentation.TargetPresentation

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.renderSetting(
    setting: DaemonApi.DialogSetting,
    altEnterState: AltEnterEntity,
    detailedFix: DaemonFix,
    isAlone: Boolean,
    enableSpeedSearch: Boolean,
    settingChanged: (DaemonApi.DialogSetting) -> Unit,
) {
    // Each of the four setting subtypes listed here gets its own renderer wrapping that setting.
    val renderer = when (setting) {
        is DaemonApi.DialogSetting.SideChoice -> SideChoiceRenderer(setting)
        is DaemonApi.DialogSetting.Checkbox -> CheckboxRenderer(setting)
        is DaemonApi.DialogSetting.MainChoice -> MainChoiceRenderer(setting)
        is DaemonApi.DialogSetting.TextField -> TextFieldRenderer(setting)
    }
    with(renderer) {
        // `render` is an extension member of the renderer, so it needs both the renderer and this
        // ElnoviaContext in scope, which `with` provides.
        render(settingChanged, altEnterState, detailedFix, isAlone, enableSpeedSearch)
    }
}

@Composable
private fun ElnoviaContext.targetPresentationCell(
    item: TargetPresentation,
    withIcons: Boolean,
    listItemOpts: ListItemOpts,
) {
    // The second argument picks the popup colour scheme for the cell's current options, and the
    // content lambda receives those colours.
    defaultListCell(
        listItemOpts,
        { opts: ListItemOpts ->
            popupItemCellColors(opts)
        },
    ) { colors: ItemCellColors ->
        val text = item.presentableText
        val containerText = item.containerText
        val locationText = item.locationText
        // The location is joined with a space, but the container text is appended directly; for
        // example, text "A", no container and location "L" give "A L".
        val tooltip = buildString {
            append(text)
            if (containerText != null) append(containerText)
            if (locationText != null) append(" ").append(locationText)
        }

        withModifier(Modifier.padding(horizontal = 4.dp)) {
            // The tooltip's width is capped at fixItemTooltipMaxWidth.
            maybeWithTooltip(tooltip, widthLimitDp = fixItemTooltipMaxWidth) {
                Row {
                    // If there is no icon key and withIcons is false, nothing is drawn here, so
                    // the text starts at the row's edge.
                    val iconKey = icon(item.icon)
                    if (iconKey != null) {
                        Icon(iconKey)
                    }
                    else if (withIcons) {
                        // keeps the text aligned with rows that do have an icon
                        Spacer(Modifier.width(16.dp))
                    }
                    Spacer(Modifier.width(4.dp))
                    UiText(text, colors.text)
                    // The weighted inner row takes up all leftover width, which pushes the
                    // location text to the far end of the cell.
                    Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                        if (containerText != null) {
                            Spacer(Modifier.width(4.dp))
                            UiText(containerText, colors.secondaryText)
                        }
                    }
                    // With the spacer inside the null check below, a location text is preceded by
                    // 8dp in total.
                    Spacer(Modifier.width(4.dp))
                    if (locationText != null) {
                        Spacer(Modifier.width(4.dp))
                        // Middle trimming keeps both the start and the end of a long location
                        // visible.
                        UiText(locationText, colors.secondaryText, TextStyleKeys.Default, trim = Trim.Middle)
                    }
                }
            }
        }
    }
}
