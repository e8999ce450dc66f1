package fleet.plugins.dotnet.common

import fleet.api.HostId

/** The kind of dotnet backend used on this host, the same as getBackendKind(hostId). */
fun HostId.getBackendKind(): DotnetBackendKind = getBackendKind(this)
