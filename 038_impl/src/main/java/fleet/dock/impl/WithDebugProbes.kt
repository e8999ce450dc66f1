/*
 * Runs body with coroutine debug probes when the preference enables them, passing the probes, or
 * null when they are disabled. While body runs, jstack output also includes a coroutine dump.
 */
package fleet.dock.impl

import com.jetbrains.JBR
import fleet.preferences.coroutinesDebugProbesEnabled
import java.io.ByteArrayOutputStream
import java.io.PrintStream

fun <T> withDebugProbes(moduleLayer: ModuleLayer, body: (FleetDebugProbes?) -> T): T {
  return if (coroutinesDebugProbesEnabled) {
    AgentInstallationTypeImpl(moduleLayer).isInstalledStatically = true
    val debugProbes = FleetDebugProbesImpl(moduleLayer)
    // The probes API runs a block without returning its value, so the result is captured here.
    var result: T? = null
    debugProbes.withDebugProbes {
      result = withCoroutinesDumpToJstack(debugProbes) {
        body(debugProbes)
      }
    }
    result!!
  } else {
    body(null)
  }
}

private fun FleetDebugProbes.dumpCoroutinesToString(): String =
  ByteArrayOutputStream().also { baos ->
    PrintStream(baos).use { ps ->
      dumpCoroutines(ps)
    }
  }.toByteArray().toString(Charsets.UTF_8)

// Makes jstack output include a coroutine dump while body runs
private fun <T> withCoroutinesDumpToJstack(debugProbes: FleetDebugProbes, body: () -> T): T {
  // The dump is produced lazily, on each jstack request.
  JBR.getJstack()?.includeInfoFrom { debugProbes.dumpCoroutinesToString() }
  try {
    return body()
  }
  finally {
    // Unregisters the dump even when body throws.
    JBR.getJstack()?.includeInfoFrom(null)
  }
}
