/*
 * Abstracts control of coroutine debug probes: install, dump and uninstall.
 */
package fleet.dock.impl

import java.io.PrintStream

interface FleetDebugProbes {
  fun withDebugProbes(block: () -> Unit)
  fun dumpCoroutines(out: PrintStream = System.out)
  fun install()
  fun uninstall()
}
