/*
 * Singleton function object that takes a range of text offsets and returns nothing.
 */
package elnovia.ui.components.editor

import kotlin.ranges.LongRange

internal object EditorBasedEditableTextCommandExecutorClosure1x4 : (LongRange) -> Unit {
    override fun invoke(textOffsetRange: LongRange) {
        TODO("Not yet implemented")
    }
}
