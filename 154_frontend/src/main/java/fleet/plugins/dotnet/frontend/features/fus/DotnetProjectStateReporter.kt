package fleet.plugins.dotnet.frontend.features.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fus.StateReporter
import fleet.common.fus.StateReporterType
import fleet.common.log
import fleet.common.services.services
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.plugins.dotnet.common.api.DotnetFusApi
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class DotnetProjectStateReporter : StateReporter {
  override val group: EventLogGroup get() = DOTNET_PROJECT_STATE_GROUP
  override val type = StateReporterType.application

  override suspend fun report() {
    val reSharperContentRootsPresent = SharedProjectRootEntity.all().any {
      it.tag.label == "resharper-content-root"
    }
    if (!reSharperContentRootsPresent) return

    // Ten minutes becomes 600000 ms; on a timeout or a null result the report returns early.
    val ready = waitForNotNullWithTimeoutOrNull(10.toDuration(DurationUnit.MINUTES).inWholeMilliseconds) {
      SharedProjectRootStatusEntity.all().firstOrNull {
        it.root.tag.label == "resharper-content-root" &&
        isReadyForRequests(it.status)
      }
    } ?: return

    val fusService = services(DotnetFusApi, ready.root).firstOrNull()
    val fusApi = fusService?.api ?: return

    val projects = fusApi.getEstimatedProjectCount()
    log(PROJECT_COUNT_EVENT, projects)

    val statistic = fusApi.getProjectModelStatistic()
    val technologies = statistic.technologies
    log(TECHNOLOGIES_EVENT, technologies.keys.sorted())
    // Sorting keeps the event order stable. Each key comes from the map itself, so requireNotNull
    // throws only if a stored value is null.
    technologies.keys.sorted().forEach { technology ->
      log(TECHNOLOGY_EVENT, technology, requireNotNull(technologies[technology]))
    }

    val frameworks = statistic.frameworks
    log(FRAMEWORKS_EVENT, frameworks.keys.sorted())
    frameworks.keys.sorted().forEach { framework ->
      log(FRAMEWORK_EVENT, framework, requireNotNull(frameworks[framework]))
    }
  }
}
