/*
 * Singleton editor data key whose value is a Cell projected as out Long.
 */
package elnovia.ui.components.editor

import elnovia.Cell

object SecondsState : EditorDataKey<Cell<out Long>>
