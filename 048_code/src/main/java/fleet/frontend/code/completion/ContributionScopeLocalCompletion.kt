package fleet.frontend.code.completion

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers [contributor] under [name] in [contributionScope], as [ContributionScope.localCompletion] does. */
@ContributionPoint
fun localCompletion(contributionScope: ContributionScope, name: String, contributor: LocalCompletionContributor) {
  contributionScope.localCompletion(name, contributor)
}
