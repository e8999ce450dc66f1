package fleet.common.document.extensions

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/**
 * Contributes a [FileNameSuggester]
 *
 * @param priority The priority of the suggester in case multiple suggesters.
 * @param impl The suggester instance that will provide the suggested filename.
 * @param disable A function that disable this contribution.
 * @see FileNameSuggester
 */
@ContributionPoint
fun ContributionScope.fileNameSuggester(priority: Int, impl: FileNameSuggester, disable: () -> Unit) {
  // Registers one entity per call. The priority, suggester and disable callback are stored
  // together, so readers of DocumentFilenameSuggesterEntity receive all three from a single
  // record.
  new(DocumentFilenameSuggesterEntity) {
    it[DocumentFilenameSuggesterEntity.PriorityAttr] = priority
    it[DocumentFilenameSuggesterEntity.ImplAttr] = impl
    it[DocumentFilenameSuggesterEntity.DisableAttr] = disable
  }
}
