package fleet.frontend.code.inlineCompletion

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.inlineCompletionContributor(
  name: String, contributor: InlineCompletionContributor
) {
  // Both required attributes are set in one entity creation, registering a contributor under its
  // name.
  new(InlineCompletionContributorEntity) {
    it[InlineCompletionContributorEntity.NameAttr] = name
    it[InlineCompletionContributorEntity.ContributorAttr] = contributor
  }
}
