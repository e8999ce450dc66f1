package fleet.protocol.code.extract

import fleet.protocol.code.daemon.DaemonApi
import kotlinx.serialization.Serializable

/** One way to apply a refactoring: the occurrences it changes and the changes that do it. */
@Serializable
data class RefactoringResultCandidate(val occurrences: OccurrencesToChange, val changesToApply: DaemonApi.QuickFixResponse)
