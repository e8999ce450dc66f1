package fleet.mercury.workspace.kdoctor

import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.entities
import fleet.api.isTerminal
import fleet.common.GlobalProgressProvider
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity

internal class EnvironmentChecksRequestLaunchKdoctorForEachRootClosure5x1(private val location: SharedProjectRootEntity) : () -> Boolean {
  // True once every status of the root is terminal and no global progress is running
  override fun invoke(): Boolean {
    // An empty status set counts as terminal, so a root with no statuses passes this part.
    val statusTerminal = SharedProjectRootStatusEntity.rootAttr.entities(location).all { it.status.isTerminal }
    // Any non-empty progress list on any provider holds the check back.
    return statusTerminal && GlobalProgressProvider.progressesAttr.all().all { it.second.isEmpty() }
  }
}
