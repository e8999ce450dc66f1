/*
 * Parent data modifier that stores a fixed integer priority.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density

internal class LayoutPriorityModifier(val priority: Int) : ParentDataModifier {
    /**
     * Any parent data that arrives from earlier modifiers is discarded and replaced by the
     * priority.
     */
    override fun Density.modifyParentData(parentData: Any?): Int = priority

    /**
     * Two instances are equal when their priorities match, and the hash code agrees with that.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LayoutPriorityModifier

        return priority == other.priority
    }

    override fun hashCode(): Int = priority
}
