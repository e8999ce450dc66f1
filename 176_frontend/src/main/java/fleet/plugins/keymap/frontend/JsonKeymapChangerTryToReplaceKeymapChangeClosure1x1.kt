package fleet.plugins.keymap.frontend

import andel.editor.MutableDocument
import andel.operation.Operation

/**
 * Applies the single replace of a binding's key value.
 */
internal class JsonKeymapChangerTryToReplaceKeymapChangeClosure1x1(private val replaceOperation: Operation): (MutableDocument) -> Unit {
  override fun invoke(mutate: MutableDocument) {
    mutate.edit(replaceOperation)
  }
}
