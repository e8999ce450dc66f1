package fleet.profiling.core.idea

import com.sun.management.HotSpotDiagnosticMXBean
import java.lang.management.ManagementFactory

/**
 * Writes heap dumps of this JVM through the JDK's HotSpotDiagnosticMXBean. Runtimes without that
 * bean report [memoryDumpAvailable] as false.
 */
object MemoryDumpHelper {
  private val diagnosticBean: HotSpotDiagnosticMXBean? by lazy {
    try {
      ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean::class.java)
    }
    catch (_: Throwable) {
      null
    }
  }

  fun memoryDumpAvailable(): Boolean = diagnosticBean != null

  /**
   * Dumps the live objects of the heap into [dumpPath] (an .hprof file, which must not exist yet).
   */
  fun captureMemoryDump(dumpPath: String) {
    val bean = diagnosticBean ?: throw UnsupportedOperationException("HotSpotDiagnosticMXBean is not available")
    bean.dumpHeap(dumpPath, true)
  }
}
