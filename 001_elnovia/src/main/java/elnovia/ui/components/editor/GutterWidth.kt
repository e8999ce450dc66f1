/*
 * An editor data key whose value is a Dp width, named for the gutter.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.unit.Dp

object GutterWidth : EditorDataKey<Dp>
