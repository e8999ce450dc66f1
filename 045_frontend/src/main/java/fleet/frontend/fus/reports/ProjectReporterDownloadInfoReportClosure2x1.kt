/*
 * Wraps a report request as a suspending function: invoking it asks the given report API to
 * collect a report for the root directory's path, limited to the listed file types, and returns
 * that report.
 */
package fleet.frontend.fus.reports

import fleet.api.FileAddress
import fleet.api.ProjectReport
import fleet.api.ProjectReportApi
import fleet.api.ReportFileType
import kotlinx.coroutines.CoroutineScope

internal class ProjectReporterDownloadInfoReportClosure2x1(
  val api: ProjectReportApi,
  val rootDir: FileAddress,
  val fileTypes: List<ReportFileType>,
) : suspend (CoroutineScope) -> ProjectReport {
  override suspend fun invoke(scope: CoroutineScope): ProjectReport {
    return api.collectReport(rootDir.path, fileTypes)
  }
}
