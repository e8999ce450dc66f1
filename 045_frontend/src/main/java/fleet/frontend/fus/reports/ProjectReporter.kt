/*
 * Gathers project-structure statistics and logs them as usage events. report waits for at least
 * one workspace root and collects the extensions of open tabs. It then gets per-root file reports
 * through downloadInfo and passes the raw stats to ProjectReporterReportClosure2 inside a change.
 * Finally it logs an anonymized structure event and an opened-files event.
 */
package fleet.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.ProjectReportApi
import fleet.api.ReportFileType
import fleet.api.extension
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fus.StateReporter
import fleet.common.fus.StateReporterType
import fleet.common.language.FileNameMatcher
import fleet.common.language.MediaTypeFileNameDetectionSharedEntity
import fleet.common.log
import fleet.common.logVararg
import fleet.common.topology.Host
import fleet.common.topology.service
import fleet.common.waitForCurrentWorkspace
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.fus.anonymize2
import fleet.frontend.layout.TabEntity
import fleet.frontend.navigation.fileAddress
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.rpc.client.durable
import fleet.util.merge
import kotlinx.coroutines.flow.first

internal class ProjectReporter : StateReporter {
  override val type: StateReporterType = StateReporterType.project

  override suspend fun report() {
    // Suspends until the set of workspace roots is non-empty, so downloadInfo is normally called
    // with at least one root.
    val roots = queryAsFlow { SharedWorkspaceRootEntity.all() }.first { it.isNotEmpty() }
    // Tabs without a resolvable file address or extension are skipped, and the set collapses
    // duplicate extensions.
    val openedFileTypes = byEntityType(TabEntity::class).mapNotNull { it.fileAddress()?.extension }.toSet()
    val downloadStats = downloadInfo(roots)

    change {
      ProjectReporterReportClosure2(downloadStats)(this)
    }

    // Root count, file count and size are anonymized before logging, but FileTypesField below
    // takes its percentages from the raw downloadStats.
    val anonymizedStats = downloadStats.anonymize()
    logVararg(
      ProjectReports.StructureEvent,
      FieldValue(ProjectReports.ProjectStructureFieldsDescriptor.RootCountField, anonymizedStats.rootsCount),
      FieldValue(ProjectReports.ProjectStructureFieldsDescriptor.FilesCountField, anonymizedStats.filesCount),
      FieldValue(ProjectReports.ProjectStructureFieldsDescriptor.ProjectSizeField, anonymizedStats.size),
      FieldValue(ProjectReports.ProjectStructureFieldsDescriptor.FileTypesField, listOf(downloadStats.fileTypes.map { (ext, count) ->
        mapOf(
          ProjectReports.ProjectStructureFieldsDescriptor.FileTypeField.name to ext,
          ProjectReports.ProjectStructureFieldsDescriptor.FilePercField.name to count,
        )
      })),
      FieldValue(ProjectReports.ProjectStructureFieldsDescriptor.SmartModeStateField, waitForCurrentWorkspace().smartModeEnabled),
      FieldValue(ProjectReports.ProjectStructureFieldsDescriptor.ProjectCountField, anonymize2(computeProjectCount()))
    )
    ProjectReports.OpenedFilesEvent.log(openedFileTypes.toList())
  }

  private fun computeProjectCount(): Int {
    // Counts only the project roots whose tag label appears in backendLabels.
    return SharedProjectRootEntity.all().filter { root -> root.tag.label in backendLabels }.size
  }

  override val group: EventLogGroup
    get() = ProjectReports.EventGroup

  private suspend fun downloadInfo(roots: Set<SharedWorkspaceRootEntity>): DownloadedStats {
    // Each registered file-name matcher becomes a report key, and the same list is sent to every
    // root's host so their counts can be merged by key.
    val fileTypes = MediaTypeFileNameDetectionSharedEntity.all().map {
      when (val matcher = it.fileNameMatcher) {
        is FileNameMatcher.Extension -> ReportFileType.ByExtension(matcher.extension)
        is FileNameMatcher.Name -> ReportFileType.ByName(matcher.fileName)
        is FileNameMatcher.NameWithoutExtension -> ReportFileType.ByNameWithoutExtension(matcher.nameWithoutExtension)
      }
    }
    // reduce below throws on an empty list, so the no-roots case returns zeroed stats first.
    if (roots.isEmpty()) {
      return DownloadedStats(0L, 0, 0, emptyMap())
    }

    val (filesCount, totalFileSize, byFileType) = roots.map { root ->
      val rootDir = root.dirAddress
      // Throws IllegalStateException when the root's host is unknown or does not provide
      // ProjectReportApi.
      val api = checkNotNull(Host.lookup(rootDir.hostId)?.service(ProjectReportApi)?.api) {
        "No ProjectReportService for $rootDir"
      }
      val report = durable { api.collectReport(rootDir.path, fileTypes) }
      // Types with a zero count are dropped per root before merging.
      Triple(report.filesCount, report.totalFileSize, report.filesByType.filter { (_, count) -> count > 0 }.toMap())
    }.reduce { (totalFilesCount, totalFileSize, byType), (fc, fs, bt) ->
      Triple(totalFilesCount + fc, totalFileSize + fs, byType.merge(bt) { _, a, b -> a + b })
    }

    val knownFilesCount = byFileType.values.sum()
    // Files matching none of the reported types are treated as unknown, and the "unknown type"
    // entry is added only when this is positive.
    val unknownFilesCount = filesCount - knownFilesCount
    // Keys become plain strings for the event. The returned percentages use integer division, so 7
    // of 30 files gives 700 / 30 = 23.
    val mangled = byFileType.mapKeys { (k, _) ->
      when (k) {
        is ReportFileType.ByExtension -> k.extension
        is ReportFileType.ByName -> k.fileName
        is ReportFileType.ByNameWithoutExtension -> k.nameWithoutExtension
      }
    }.toMutableMap()
    if (unknownFilesCount > 0) {
      mangled["unknown type"] = unknownFilesCount
    }
    // counts per type are turned into percentages of all files
    return DownloadedStats(totalFileSize, roots.size, filesCount, mangled.mapValues { 100 * it.value / filesCount })
  }
}
