package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ui.components.withPopup

internal object PopupPopupExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(context: ElnoviaContext) {
        // Only the popup and the content are passed, so any other withPopup parameters keep their
        // default values.
        context.withPopup(
            popup = {
                UiText(
                    text = "I am Popup",
                    color = Color.White,
                    modifier = Modifier
                        .background(Color.Blue)
                        .padding(horizontal = 2.dp, vertical = 5.dp)
                )
            }
        ) {
            // Padding of 15 by 30 dp makes the anchor clearly larger than the popup's 2 by 5 dp
            // label.
            UiText(
                text = "Popup Anchor",
                color = Color.White,
                modifier = Modifier
                    .background(Color.Red)
                    .padding(horizontal = 15.dp, vertical = 30.dp)
            )
        }
    }
}
