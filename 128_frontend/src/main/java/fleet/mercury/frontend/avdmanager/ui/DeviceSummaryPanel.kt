/*
 * Renders a summary panel for an Android device: a header row and a vertically scrolling body,
 * both filled by closure objects built from the device. DeviceOutline sizes a screen outline at
 * 0.15 of the resolution, read as dp, through toScaledSize. It places a bordered height label
 * beside a column that gets the scaled size and the resolution. Section draws a header cell, then
 * a list with one non-selectable item per id/description pair.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.Edge
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.Resolution
import fleet.util.enumSetOf

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

@Composable
fun ElnoviaContext.DeviceSummaryPanel(device: AndroidDeviceInfo, modifier: Modifier = Modifier) {
    // The clip rounds only the top two corners and leaves the bottom edge square.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)),
    ) {
        // SpaceBetween pushes the row's first and last children to opposite ends of the full
        // width.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp, horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            content = DeviceSummaryPanelDeviceSummaryPanelClosure1x1(device)
        )

        // Only this inner column scrolls, so the header row above it stays fixed while long
        // content moves.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            content = DeviceSummaryPanelDeviceSummaryPanelClosure1x2(device)
        )
    }
}

/**
 * Draws a scaled outline of the device screen, labelled with its height and width in dp.
 */
@Composable
internal fun ElnoviaContext.DeviceOutline(resolutionDp: Resolution, modifier: Modifier = Modifier) {
    // Example: a 411x891 resolution yields an outline of 61.65dp by 133.65dp.
    val outlineSize = resolutionDp.toScaledSize(0.15f)

    // IntrinsicSize.Min sets the row's height to its tallest child's minimum height. That gives
    // fillMaxHeight in the label column a bounded height to fill.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {

        // The column fills the row's height and Arrangement.Bottom drops the label box to its
        // foot, so when the row is taller than the outline, the label still lines up with the
        // bottom.
        Column(
            Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Bottom,
        ) {
            // The box is exactly as tall as the scaled outline. A 1dp separator is drawn only on
            // its End edge, the side facing the outline column.
            Box(Modifier.height(outlineSize.height)
                .surface(width = 1.dp, border = theme[ThemeKeys.SeparatorDefault], edges = enumSetOf(Edge.End))
                .padding(horizontal = 8.dp)) {
                // The height is shown unscaled, as the resolution's own value in dp, not the
                // outline's drawn size.
                UiText("${resolutionDp.height}dp", modifier = Modifier.align(Alignment.Center), color = theme[ThemeKeys.ListItemTextSecondary])
            }
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = DeviceSummaryPanelDeviceOutlineClosure1x2(outlineSize, resolutionDp)
        )
    }
}

@Composable
internal fun ElnoviaContext.Section(
    header: String,
    idDescList: List<Pair<String, String>>,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
    ) {
        // All five options are off. The same instance configures both the header cell and its
        // closure.
        val noOpts = ListItemOpts(false, false, false, false, false)

        defaultListCell(noOpts, DeviceSummaryPanelSectionClosure1x1(noOpts), content = DeviceSummaryPanelSectionClosure1x2(header))

        // Each row is keyed by its id and is not selectable: the section only lists values.
        listView(
            listModel(idDescList.size, item = { i ->
                val pair = idDescList[i]
                ListItem(
                    DeviceSummaryPanelSectionClosure1x3(this, pair),
                    pair,
                    selectable = DeviceSummaryPanelSectionClosure1x4(this, pair),
                ) { opts -> DeviceSummaryPanelSectionClosure1x5(this, pair, opts) }
            }),
        )
    }
}

// Treats the resolution as dp and scales it down by the given factor.
private fun Resolution.toScaledSize(scale: Float): DpSize {
    // Multiplying a DpSize by a Float scales width and height alike.
    return DpSize(width.dp, height.dp) * scale
}
