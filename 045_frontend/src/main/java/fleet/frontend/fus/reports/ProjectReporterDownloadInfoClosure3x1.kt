/*
 * Adds two integer values and ignores the file type argument, so 3 and 4 give 7.
 */
package fleet.frontend.fus.reports

import fleet.api.ReportFileType

internal object ProjectReporterDownloadInfoClosure3x1 : (ReportFileType, Int, Int) -> Int {
  override fun invoke(type: ReportFileType, l: Int, r: Int): Int = l + r
}
