/*
 * Declares a payload-free EditorDataKey object whose value type is Unit.
 */
package elnovia.ui.components.editor

object AlignSymbolsByGrid : EditorDataKey<Unit>
