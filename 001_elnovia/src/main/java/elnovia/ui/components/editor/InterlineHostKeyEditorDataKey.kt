/*
 * Editor data key whose stored value type is InterlineHostKey.
 */
package elnovia.ui.components.editor

object InterlineHostKeyEditorDataKey : EditorDataKey<InterlineHostKey>
