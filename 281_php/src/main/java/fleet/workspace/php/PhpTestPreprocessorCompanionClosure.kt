/*
 * Factory that builds a PhpTestPreprocessor from an entity id.
 */
package fleet.workspace.php

internal object PhpTestPreprocessorCompanionClosure : (Int) -> PhpTestPreprocessor {
  override fun invoke(eid: Int): PhpTestPreprocessor = PhpTestPreprocessor(eid)
}
