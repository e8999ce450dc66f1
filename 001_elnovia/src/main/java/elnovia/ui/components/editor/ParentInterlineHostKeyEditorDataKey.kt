/*
 * Editor data key whose stored value is an InterlineHostKey.
 */
package elnovia.ui.components.editor

internal object ParentInterlineHostKeyEditorDataKey : EditorDataKey<InterlineHostKey>
