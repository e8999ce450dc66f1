package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.min

import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.Resolution

import kotlin.Pair

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

/**
 * Upper bound on the outline height in DeviceOutline; a wide enough box is never allowed to make
 * the outline taller than this.
 */
private val MAX_HEIGHT = 200.dp

@Composable
fun ElnoviaContext.DeviceSummaryPanel(
    device: AndroidDeviceInfo,
    modifier: Modifier = Modifier,
) {
    // The clip is added to the caller's modifier, so only the top two corners are rounded and the
    // bottom edge stays square.
    Column(modifier = modifier.clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp, horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            content = DeviceSummaryPanelDeviceSummaryPanelClosure1x1(device),
        )

        // Only this lower column scrolls; the header row above stays fixed while long content
        // under it moves.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            content = DeviceSummaryPanelDeviceSummaryPanelClosure1x2(device),
        )
    }
}

@Composable
internal fun ElnoviaContext.DeviceOutline(resolutionDp: Resolution) {
    val density = LocalDensity.current

    // Starts at 1.dp and is kept across recompositions; the outline size and padding below depend
    // only on this value and the aspect ratio.
    val boxWidth = remember { mutableStateOf(1.dp) }

    // Height is the box width divided by the aspect ratio, capped at MAX_HEIGHT, and width is
    // recomputed from the capped height. For example, with boxWidth 300.dp and ratio 0.5, the
    // height of 600.dp is capped to 200.dp, the width becomes 100.dp and startPadding is 100.dp;
    // with ratio 2 the height is 150.dp, the width is 300.dp and startPadding is 0.dp.
    val deviceHeight = min(boxWidth.value / resolutionDp.aspectRatio(), MAX_HEIGHT)
    val deviceWidth = deviceHeight * resolutionDp.aspectRatio()

    // Centers the device outline relative to the tracked box width
    val startPadding = max(0.dp, (boxWidth.value - deviceWidth) / 2)

    // IntrinsicSize.Min gives the row a definite height, so fillMaxHeight in the first column can
    // stretch to it and Arrangement.Bottom aligns the outline to the row's bottom.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .padding(8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(start = startPadding),
            verticalArrangement = Arrangement.Bottom,
            content = DeviceSummaryPanelDeviceOutlineClosure1x1(deviceHeight, resolutionDp),
        )

        // This column is handed density and the boxWidth state in its onSizeChanged callback, so a
        // new measured size here can resize and recenter the outline on the next composition.
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .onSizeChanged(DeviceSummaryPanelDeviceOutlineClosure1x2(density, boxWidth)),
            content = DeviceSummaryPanelDeviceOutlineClosure1x3(deviceWidth, resolutionDp, deviceHeight),
        )
    }
}

@Composable
internal fun ElnoviaContext.Section(
    header: String,
    idDescList: List<Pair<String, String>>,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // Every one of the five list-item options is turned off for the header cell.
        val noOpts = ListItemOpts(false, false, false, false, false)
        defaultListCell(
            opts = noOpts,
            DeviceSummaryPanelSectionClosure1x1(noOpts),
            text = DeviceSummaryPanelSectionClosure1x2(header),
        )
        listView(
            listModel(idDescList,
                id = DeviceSummaryPanelSectionClosure1x3,
                desc = DeviceSummaryPanelSectionClosure1x4,
                item = DeviceSummaryPanelSectionClosure1x5,
            ),
            transparentItems = true,
        )
    }
}
