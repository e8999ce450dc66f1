/*
 * Editor data key for an integer, the maximum digit count of gutter line numbers.
 */
package fleet.frontend.ui.editor

import elnovia.ui.components.editor.EditorDataKey

internal object GutterMaxLineNumberDigitCount : EditorDataKey<Int>
