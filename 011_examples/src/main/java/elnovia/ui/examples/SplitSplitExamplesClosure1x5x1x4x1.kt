/*
 * Supplies split content as a composable object that receives a SplitContext. It calls first and
 * then second on that context, filling the first part with blue and the second with red. Each
 * spacer stretches to fill the part it sits in.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitModel

/**
 * Split content: a blue first part and a red second part.
 */
internal object SplitSplitExamplesClosure1x5x1x4x1 : @Composable (SplitContext, SplitModel) -> Unit {
    @Composable override fun invoke(splitContext: SplitContext, model: SplitModel) {
        splitContext.first {
            Spacer(modifier = Modifier.background(Color.Blue).size(Dp.Infinity, Dp.Infinity))
        }

        // Red fills the second part and mirrors the blue first part.
        splitContext.second {
            Spacer(modifier = Modifier.background(Color.Red).size(Dp.Infinity, Dp.Infinity))
        }
    }
}
