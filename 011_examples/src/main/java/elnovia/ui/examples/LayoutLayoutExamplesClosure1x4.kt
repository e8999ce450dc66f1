/*
 * Shows a row split by weights inside a bordered, popup-colored frame whose end edge can be
 * resized, with a text line above reporting the width. One state cell, starting at 400 by 40 dp,
 * is handed to Resizable and also read by the label.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Edge
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.ProposedSize
import fleet.compose.theme.layout.Resizable
import fleet.util.enumSetOf
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.withModifier

internal object LayoutLayoutExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            val totalSizeState = state { ProposedSize(400.dp, 40.dp) }

            Column {
                // Dividing two Dp values yields a plain Float, so the initial 400.dp shows as
                // 100.0. The !! throws if the proposed width is ever null.
                UiText("Total width: ${read(totalSizeState).width!! / 4.dp}")

                withModifier(
                    modifier = Modifier
                        .background(getTheme()[ThemeKeys.popupBackground])
                        .border(Thickness.regular, getTheme()[ThemeKeys.border]),
                ) {
                    // Only the end edge is allowed to resize, so the height stays as proposed.
                    Resizable(
                        sizeState = totalSizeState,
                        allowedResizingEdges = enumSetOf(Edge.End),
                    ) {
                        // The weights share the row's width 1:10, so at 400.dp red gets about
                        // 36.4.dp and green about 363.6.dp.
                        Row {
                            // 1 part of the row's width
                            Box(Modifier.weight(1f).height(40.dp).background(Color.Red.applyAlpha(0.5f)))

                            // 10 parts of the row's width
                            Box(Modifier.weight(10f).height(40.dp).background(Color.Green.applyAlpha(0.5f)))
                        }
                    }
                }
            }
        }
    }
}
