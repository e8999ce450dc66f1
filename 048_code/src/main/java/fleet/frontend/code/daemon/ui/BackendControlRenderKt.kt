/*
 * Draws the daemon's dialog settings and the rows of its target lists as composables.
 * renderSetting chooses a renderer class for the setting's concrete subtype and calls that
 * renderer's render with the caller's callback and state. targetPresentationCell lays out one list
 * cell: an icon or a placeholder gap, the main text, the optional container text and the optional
 * location text, all inside a tooltip.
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

@Suppress("UNCHECKED_CAST")
@Composable
fun ElnoviaContext.renderSetting(
  setting: DaemonApi.DialogSetting,
  altEnterState: AltEnterEntity,
  detailedFix: DaemonFix,
  isAlone: Boolean,
  enableSpeedSearch: Boolean,
  settingChanged: (DaemonApi.DialogSetting) -> Unit,
) {
  // The when covers the four subtypes shown. The unchecked cast lets this single call site pass a
  // callback typed for the base setting, since each renderer is built from a setting of its own
  // subtype.
  val renderer = when (setting) {
    is DaemonApi.DialogSetting.Checkbox -> CheckboxRenderer(setting)
    is DaemonApi.DialogSetting.TextField -> TextFieldRenderer(setting)
    is DaemonApi.DialogSetting.SideChoice -> SideChoiceRenderer(setting)
    is DaemonApi.DialogSetting.MainChoice -> MainChoiceRenderer(setting)
  } as BackendControlRenderer<DaemonApi.DialogSetting>
  // render is a member extension declared in the interface, so it needs the renderer as dispatch
  // receiver, which with supplies; this ElnoviaContext is the extension receiver.
  with(renderer) {
    render(
      settingChanged,
      altEnterState,
      detailedFix,
      isAlone,
      enableSpeedSearch
    )
  }
}

@Composable
internal fun ElnoviaContext.targetPresentationCell(item: TargetPresentation, withIcons: Boolean, listItemOpts: ListItemOpts): Unit =
  defaultListCell(listItemOpts,
                  cellColors = { opts ->
                    popupItemCellColors(opts)
                  }) { colors ->
    val presentationText = item.presentableText
    // Both containerText and locationText may be null; every use below checks them.
    val tailText = item.containerText
    val rightText = item.locationText

    // The tooltip holds the whole row text, since the location may be trimmed in the middle when
    // space runs short. The container text and the location each get a leading space.
    val tooltip = buildString {
      // For example, with "Foo", a null container text and location "a.kt", the tooltip is "Foo
      // a.kt".
      append(presentationText)
      if (tailText != null) {
        append(" ")
        append(tailText)
      }

      if (rightText != null) {
        append(" ")
        append(rightText)
      }
    }

    withModifier(Modifier.padding(horizontal = 4.dp)) {
      maybeWithTooltip(tooltip,
                       maxWidth = fixItemTooltipMaxWidth) {
        Row {
          val icon = icon(item.icon)
          // When icon returns null, withIcons decides whether to reserve 16dp in its place.
          if (icon != null) {
            Icon(icon)
          }
          else if (withIcons) {
            // keeps the text aligned with rows that do have an icon
            Spacer(Modifier.width(16.dp))
          }

          Spacer(Modifier.width(4.dp))

          UiText(presentationText, colors.text)
          // The weighted row takes all leftover width, which pushes the location text to the right
          // edge even when tailText is null.
          Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            if (tailText != null) {
              Spacer(Modifier.width(4.dp))
              UiText(tailText, colors.secondaryText)
            }
          }
          Spacer(Modifier.width(4.dp))

          if (rightText != null) {
            Spacer(Modifier.width(4.dp))
            // Middle trimming keeps both ends of a long location visible.
            UiText(text = rightText, color = colors.secondaryText, style = TextStyleKeys.Default, trim = Trim.Middle)
          }
        }
      }
    }
  }
