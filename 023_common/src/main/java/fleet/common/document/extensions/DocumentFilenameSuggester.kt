/*
 * Registers a filename suggester by creating one DocumentFilenameSuggesterEntity that holds its
 * priority, implementation and disable callback.
 */
package fleet.common.document.extensions

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun ContributionScope.fileNameSuggester(priority: Int, impl: FileNameSuggester, disable: () -> Unit) {
  new(DocumentFilenameSuggesterEntity) {
    it[DocumentFilenameSuggesterEntity.PriorityAttr] = priority
    it[DocumentFilenameSuggesterEntity.ImplAttr] = impl
    it[DocumentFilenameSuggesterEntity.DisableAttr] = disable
  }
}
