/*
 * Maps a pointer icon to its string form.
 */
package elnovia.ui.examples

import androidx.compose.ui.input.pointer.PointerIcon

internal object VSyncTesterInputLagDetectorClosure1x1 : (PointerIcon) -> String {
    override fun invoke(it: PointerIcon): String {
        return "$it"
    }
}
