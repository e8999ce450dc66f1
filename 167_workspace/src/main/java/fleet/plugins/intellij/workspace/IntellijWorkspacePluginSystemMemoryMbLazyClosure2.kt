/*
 * Gives the machine's total physical memory in megabytes, or 0 when it cannot be read.
 */
package fleet.plugins.intellij.workspace

import com.sun.management.OperatingSystemMXBean
import java.lang.management.ManagementFactory

internal object IntellijWorkspacePluginSystemMemoryMbLazyClosure2 : () -> Int {
  override fun invoke(): Int {
    return runCatching {
      // total physical memory in bytes, converted to megabytes
      (ManagementFactory.getOperatingSystemMXBean() as OperatingSystemMXBean).totalMemorySize.shr(20).toInt()
    }.getOrNull() ?: 0
  }
}
