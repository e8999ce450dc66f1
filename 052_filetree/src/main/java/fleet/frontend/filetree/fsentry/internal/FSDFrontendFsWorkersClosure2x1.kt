/*
 * Wraps shouldFetch as a function object that takes a directory and returns the predicate's
 * answer.
 */
package fleet.frontend.filetree.fsentry.internal

internal object FSDFrontendFsWorkersClosure2x1 : (FSDirectory) -> Boolean {
  override fun invoke(dir: FSDirectory): Boolean = shouldFetch(dir)
}
