/*
 * Defines the interface an inline completion provider implements. Also adds a ContributionScope
 * extension that registers a provider by creating an InlineCompletionContributorEntity holding its
 * name and instance.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.util.openmap.BoundedOpenMap
import fleet.kernel.plugins.ContributionScope

interface InlineCompletionContributor {
  /**
   * Suspends while producing a suggestion for the editor at the anchor; a null result means there
   * is nothing to show.
   */
  suspend fun complete(editor: EditorEntity, invocationAnchorId: LocalAnchor): InlineCompletionSuggestion?
  fun updateSuggestion(editor: EditorEntity, invocationAnchorId: LocalAnchor, suggestion: InlineCompletionSuggestion): InlineCompletionSuggestion?
  fun report(event: InlineCompletionEventType, meta: BoundedOpenMap<InlineCompletionContributor, Any?>?)
}

/**
 * Each call creates a separate entity, even when the name was registered before.
 */
fun ContributionScope.inlineCompletionContributor(
  name: String, contributor: InlineCompletionContributor
) {
  new(InlineCompletionContributorEntity) {
    it[InlineCompletionContributorEntity.NameAttr] = name
    it[InlineCompletionContributorEntity.ContributorAttr] = contributor
  }
}
