/*
 * Function object that builds a PythonTestsPreprocessor from an entity id.
 */
package fleet.workspace.python

internal object PythonTestsPreprocessorCompanionClosure : (Int) -> PythonTestsPreprocessor {
  override fun invoke(eid: Int): PythonTestsPreprocessor = PythonTestsPreprocessor(eid)
}
