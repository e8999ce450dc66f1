/*
 * Predicate that selects only diff pairs whose type is AMEND.
 */
package fleet.git.frontend

internal object GitDocumentDiffPrepareAmendDiffPairClosure2 : (DiffPair) -> Boolean {
  override fun invoke(it: DiffPair) = it.type == DiffType.AMEND
}
