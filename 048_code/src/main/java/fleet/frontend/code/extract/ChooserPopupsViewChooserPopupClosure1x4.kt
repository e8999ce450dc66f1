/*
 * Draws the chooser popup's footer from the shared selection index and the entity's data. Which
 * neighbouring moves exist decides the hint text and arrow-key labels, and an Apply label with the
 * return key follows in every case.
 */
package fleet.frontend.code.extract

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.Location
import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext
import elnovia.ui.components.shortcutLabel
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.Keys

// Footer row of the chooser popup: hints for the available up/down moves and the apply shortcut.
internal class ChooserPopupsViewChooserPopupClosure1x4(
    private val index: MutableState<Int>,
    private val chooserEntity: ChooserPopupEntity<*>
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        (row as ElnoviaContext).apply {
            // Index can grow only while it is below the last position; with empty data size - 1 is
            // -1, so this is false.
            val increaseAvailable = index.value < chooserEntity.data.size - 1
            val decreaseAvailable = index.value >= 1
            // Example with three items: index 0 takes the increase-only branch, index 1 both,
            // index 2 decrease-only; a single item or empty data takes no branch and only the
            // Apply hint shows.
            when {
                increaseAvailable && decreaseAvailable -> {
                    // With moves both ways the hint describes the current item, not a neighbour.
                    val itemToRender = chooserEntity.data[index.value]
                    UiText(if (itemToRender is Location) {
                        "Change expression"
                    } else {
                        "Adjust selection range"
                    })
                    Spacer(Modifier.width(4.dp))

                    shortcutLabel(Chord(listOf(Input.Keystroke(Keys.up, ModifiersState.NONE))))
                    shortcutLabel(Chord(listOf(Input.Keystroke(Keys.down, ModifiersState.NONE))))
                }
                increaseAvailable -> {
                    // At the first position the hint names the next item, index + 1, which the
                    // bound checked above keeps in range.
                    val itemToRender = chooserEntity.data[index.value + 1]
                    UiText(if (itemToRender is Location) {
                        "Shrink expression"
                    } else {
                        itemToRender.toString()
                    })

                    Spacer(Modifier.width(4.dp))

                    shortcutLabel(Chord(listOf(Input.Keystroke(Keys.down, ModifiersState.NONE))))
                }
                decreaseAvailable -> {
                    // At the last position the hint names the previous item; non-Location items
                    // show their own text.
                    val itemToRender = chooserEntity.data[index.value - 1]
                    UiText(if (itemToRender is Location) {
                        "Expand expression"
                    } else {
                        itemToRender.toString()
                    })
                    Spacer(Modifier.width(4.dp))

                    shortcutLabel(Chord(listOf(Input.Keystroke(Keys.up, ModifiersState.NONE))))
                }
            }

            // The Apply hint is drawn after whichever branch ran, including none.
            Spacer(Modifier.width(8.dp))
            UiText("Apply")
            Spacer(Modifier.width(4.dp))

            shortcutLabel(Chord(listOf(Input.Keystroke(Keys.`return`, ModifiersState.NONE))))
        }
    }
}
