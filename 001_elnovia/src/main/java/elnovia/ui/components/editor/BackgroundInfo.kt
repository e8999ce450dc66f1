package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color

/**
 * Selection-colored backgrounds stay distinct per id; other backgrounds are equal whenever their
 * Background is equal.
 */
class BackgroundInfo(val id: BackgroundId, val background: Background, private val selectionColors: Set<Color>) {
    override fun hashCode(): Int {
        // hashCode mixes in id even when equals ignores it, so equal non-selection infos with
        // different ids may hash apart.
        var result = id
        result = 31 * result + background.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BackgroundInfo

        if (background.color in selectionColors) {
            if (id != other.id) return false
            if (background != other.background) return false
        } else {
            if (background != other.background) return false
        }
        return true
    }


}
