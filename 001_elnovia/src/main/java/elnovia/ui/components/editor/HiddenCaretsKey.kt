/*
 * An editor data key whose value is a Boolean, named for hidden carets.
 */
package elnovia.ui.components.editor

object HiddenCaretsKey : EditorDataKey<Boolean>
