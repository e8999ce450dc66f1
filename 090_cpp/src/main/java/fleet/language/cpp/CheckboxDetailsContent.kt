package fleet.language.cpp

import elnovia.ElnoviaContext

internal object CheckboxDetailsContent : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // Details shown under the checkbox hold only the restart note.
    requiresRestartNote(context)
  }
}
