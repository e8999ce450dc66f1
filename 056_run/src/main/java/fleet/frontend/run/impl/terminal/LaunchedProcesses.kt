/*
 * Keeps launched-process events in a TreeMap, so iteration runs in ascending Long key order.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.TerminalCommand
import java.util.TreeMap

data class LaunchedProcesses(val processes: TreeMap<Long, TerminalCommand.ProcessLaunched>)
