/*
 * Singleton function object that takes one text offset and returns nothing.
 */
package elnovia.ui.components.editor

internal object EditorBasedEditableTextCommandExecutorClosure1x5 : (Long) -> Unit {
    override fun invoke(textOffset: Long) {
        TODO("Not yet implemented")
    }
}
