/*
 * Builds the inside of a window as a composable that takes a BoxScope: a column holding the
 * closure grouped for focus under the header's eid, with the main-area closure below it, and then
 * a box laid over that column that draws every dialog of the window's layout. The four
 * drag-and-drop flags are shared MutableState objects passed unchanged to the main-area closure,
 * so that closure and the caller that created them see the same values.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import fleet.compose.foundation.focusBindingGroup
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.dialogs
import fleet.frontend.layout.layout
import fleet.frontend.layout.header
import fleet.frontend.ui.layout.dialogEntityView
import elnovia.ElnoviaContext
import elnovia.ui.core.getFocusNode
import elnovia.ui.withModifier

internal class WindowViewRealWindowClosure2x1x4x1(
    private val windowEntity: WindowEntity,
    private val isLeftUnderDnD: MutableState<Boolean>,
    private val isRightUnderDnD: MutableState<Boolean>,
    private val isBottomUnderDnD: MutableState<Boolean>,
    private val isMainUnderDnD: MutableState<Boolean>
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(boxScope: BoxScope) {
        with(boxScope) {
            // The box scope is cast to ElnoviaContext to read the current focus node, which is
            // handed to the main-area closure; a scope that is not an ElnoviaContext makes this
            // cast throw.
            val focusNode = (boxScope as ElnoviaContext).getFocusNode()
            Column(Modifier.fillMaxWidth()) {
                withModifier(
                    Modifier.focusBindingGroup(windowEntity.header.eid),
                    WindowViewRealWindowClosure2x1x4x1x1x1(windowEntity)
                )
                // Only this child has a weight, so it takes all the height left after the header.
                withModifier(
                    Modifier.weight(1f),
                    WindowViewRealWindowClosure2x1x4x1x1x2(
                        windowEntity, isLeftUnderDnD, isRightUnderDnD, isBottomUnderDnD, isMainUnderDnD, focusNode
                    )
                )
            }
            // Dialogs are rendered over the header and the main area, stretched over the whole window (the elnovia
            // overlay modifier does nothing in a Compose box): matching the root box's size lets every dialog lay out
            // against the whole window.
            Box(Modifier.matchParentSize()) {
                // Box draws later children over earlier ones, so dialogs later in this list appear
                // on top.
                for (dialog in windowEntity.layout().dialogs) {
                    when (dialog) {
                        is LegacyDialogEntity -> (boxScope as ElnoviaContext).dialogEntityView(dialog)
                        is DialogEntity<*> -> (boxScope as ElnoviaContext).dialogEntityView(dialog)
                    }
                }
            }
        }
    }
}
