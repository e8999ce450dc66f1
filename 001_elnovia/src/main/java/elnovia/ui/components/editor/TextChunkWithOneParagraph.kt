/*
 * Singleton EditorDataKey whose associated value is typed as Boolean.
 */
package elnovia.ui.components.editor

object TextChunkWithOneParagraph : EditorDataKey<Boolean>
