package fleet.workspace.code.formatter

import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.formatter.ImplicitOnTheFlyFormatterApi
import fleet.rpc.remoteApiDescriptor
import fleet.workspace.topology.workspaceServices

fun ContributionScope.registerOnTheFlyFormatterService() {
  workspaceServices("On The Fly Formatting") {
    // Creates a new implementation instance on each call. The descriptor's type argument sets the
    // API this instance is registered under.
    register(
      remoteApiDescriptor<ImplicitOnTheFlyFormatterApi>(),
      ImplicitOnTheFlyFormatterServiceImpl()
    )
  }
}
