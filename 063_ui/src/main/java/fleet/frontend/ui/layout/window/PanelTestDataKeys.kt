package fleet.frontend.ui.layout.window

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import fleet.compose.theme.TestDataKey
import fleet.frontend.layout.SplitPanelEntity
import elnovia.ui.core.FocusNode

/** What tests read of each side panel of a window: where it is laid out, its focus node and its panel entity. */
val panelLayoutCoordinatesTestDataKey: TestDataKey<MutableState<LayoutCoordinates?>> = TestDataKey("panel.layout.coordinates")

val panelFocusRefTestDataKey: TestDataKey<FocusNode> = TestDataKey("panel.focus.ref")

val splitPanelEntityTestDataKey: TestDataKey<SplitPanelEntity> = TestDataKey("split.panel.entity")
