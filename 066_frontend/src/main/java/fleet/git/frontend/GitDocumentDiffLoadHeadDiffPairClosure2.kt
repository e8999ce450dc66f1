/*
 * Predicate that selects only diff pairs whose type is HEAD.
 */
package fleet.git.frontend

internal object GitDocumentDiffLoadHeadDiffPairClosure2 : (DiffPair) -> Boolean {
  override fun invoke(it: DiffPair) = it.type == DiffType.HEAD
}
