package fleet.plugins.dotnet.common.features.debugger

import fleet.protocol.debug.DebuggerId

/**
 * The id the .NET debugger is registered under on both the frontend and the workspace.
 */
val dotnetDebuggerId: DebuggerId = DebuggerId(".NET")
