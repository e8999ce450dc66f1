package fleet.workspace.code.formatter

import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.formatter.WsFormatterApi
import fleet.rpc.remoteApiDescriptor
import fleet.workspace.topology.workspaceServices

fun ContributionScope.registerWsFormatterService() = workspaceServices("Ws Formatter Proxy") {
  // WsFormatterServiceImpl is passed without a constructor call, so a single shared object serves
  // every registration.
  register(remoteApiDescriptor<WsFormatterApi>(), WsFormatterServiceImpl)
}
