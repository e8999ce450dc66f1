/*
 * Editor data key whose stored value is a Cell of Long.
 */
package elnovia.ui.components.editor

import elnovia.Cell

internal object PostlinesBarrier : EditorDataKey<Cell<out Long>>
