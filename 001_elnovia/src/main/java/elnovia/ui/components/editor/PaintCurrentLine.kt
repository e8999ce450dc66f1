/*
 * Editor data key whose stored value is a Boolean.
 */
package elnovia.ui.components.editor

internal object PaintCurrentLine : EditorDataKey<Boolean>
