package elnovia.windowManagement.impl.skiko.mac

import fleet.util.os.Os
import java.util.concurrent.TimeUnit

/**
 * Whether this process is an x86-64 one translated by Rosetta on an Apple silicon Mac: the kernel
 * says so in `sysctl.proc_translated`. False off macOS and when the answer cannot be read.
 */
fun isUnderRosetta(): Boolean {
  if (!Os.isMac) return false
  return runCatching {
    val process = ProcessBuilder("sysctl", "-n", "sysctl.proc_translated").redirectErrorStream(true).start()
    try {
      val output = process.inputStream.bufferedReader().readText().trim()
      process.waitFor(2, TimeUnit.SECONDS)
      output == "1"
    }
    finally {
      process.destroy()
    }
  }.getOrDefault(false)
}
