package fleet.plugins.dap.workspace

import fleet.protocol.debug.DebuggerId

/** The DAP debugger registered for [debuggerId], or null when there is none. */
fun getDapDebugger(debuggerId: DebuggerId): FleetDapDebuggerSupport? = debuggerId.dapDebugger
