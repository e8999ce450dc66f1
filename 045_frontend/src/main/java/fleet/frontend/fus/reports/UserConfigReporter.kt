/*
 * Collects machine and JVM resource figures plus a file count and logs them together as one state
 * event. report() reads the JVM's maximum heap and processor count from Runtime, the total
 * physical memory from the platform OperatingSystemMXBean, and the file count from the anonymized
 * value of the first DownloadedStatsEntity; byte sizes pass through toMB first.
 */
package fleet.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.sun.management.OperatingSystemMXBean
import fleet.common.fus.StateReporter
import fleet.common.fus.StateReporterType
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.kernel.rete.each
import fleet.kernel.rete.first
import java.lang.management.ManagementFactory

class UserConfigReporter: StateReporter {
  override val type = StateReporterType.application
  override val group: EventLogGroup get() = UserConfigReports.EventGroup
  override suspend fun report() {
    val osBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean::class.java)
    val rt = Runtime.getRuntime()
    val stats = each(DownloadedStatsEntity).first()
    // Only the anonymized copy's filesCount is logged.
    val anon = stats.value.anonymize()

    UserConfigReports.StateEvent.logVararg(
      FieldValue(UserConfigReports.XmxField, rt.maxMemory().toMB()),
      FieldValue(UserConfigReports.MemoryField, osBean.totalMemorySize.toMB()),
      FieldValue(UserConfigReports.ProcNumField, rt.availableProcessors()),
      FieldValue(ProjectReports.ProjectStructureFieldsDescriptor.FilesCountField, anon.filesCount)
    )
  }

  /**
   * Integer division truncates, so 1,610,612,736 bytes gives 1536 and anything under 1,048,576
   * bytes gives 0.
   */
  private fun Long.toMB(): Long {
    return this / 1024 / 1024
  }
}
