/*
 * Wraps a background with its id. Equality ignores the id unless the background's color is a
 * selection color, in which case the ids must also match.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color

class BackgroundInfo(val id: BackgroundId, val background: Background, private val selectionColors: Set<Color>) {
    override fun hashCode(): Int {
        // hashCode uses only background, which every branch of equals compares, so equal infos
        // always hash alike.
        var result = 0
        result = 31 * result + background.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BackgroundInfo

        // Two selection backgrounds that are equal but carry different ids stay distinct, while
        // other equal backgrounds count as the same.
        if (background.color in selectionColors) {
            if (id != other.id) return false
            if (background != other.background) return false
        } else {
            if (background != other.background) return false
        }
        return true
    }


}
