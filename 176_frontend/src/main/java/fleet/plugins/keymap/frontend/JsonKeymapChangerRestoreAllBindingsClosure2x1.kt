/*
 * Edit callback that composes the given delete operations into one operation and applies it as a
 * single edit.
 */
package fleet.plugins.keymap.frontend

import andel.editor.MutableDocument
import andel.operation.Operation

internal class JsonKeymapChangerRestoreAllBindingsClosure2x1(private val deleteOps: List<Operation>): (MutableDocument) -> Unit {
  override fun invoke(mutate: MutableDocument) {
    val op = andel.operation.composeAll(deleteOps)
    mutate.edit(op)
  }
}
