package fleet.plugins.dotnet.frontend.features.diagnostic

import fleet.api.child
import fleet.api.exists
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem
import fleet.kernel.change
import fleet.kernel.saga
import fleet.plugins.dotnet.common.entities.ReSharperFromSourcesEntity
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate

object DiagnosticActionsSetupDiagnosticActionsClosure3 : (CoroutineScope, ActionContext) -> Propagate {
    override fun invoke(coroutineScope: CoroutineScope, actionContext: ActionContext): Propagate {
        saga(myPluginScope) {
            // An existing ReSharper-from-sources entity takes precedence over searching the content roots
            val backendDirEntity = ReSharperFromSourcesEntity.all().singleOrNullOrThrow()
            if (backendDirEntity != null) {
                change(DiagnosticActionsSetupDiagnosticActionsClosure3x1x1(backendDirEntity))
                return@saga
            }

            val resharperRoots = SharedProjectRootEntity.all().filter { root ->
                root.tag.label == "resharper-content-root"
            }
            // Roots are checked in the order all() returns them, and the saga returns after the
            // first match, so only one change is ever applied.
            for (resharperRoot in resharperRoots) {
                val backendRoot = resharperRoot.fileAddress.child("Bin.RiderBackend")
                // A root whose host has no registered filesystem is skipped instead of failing the
                // whole search.
                val filesystem = Filesystem.lookup(backendRoot.hostId) ?: continue
                if (filesystem.fs.exists(backendRoot.path)) {
                    change(DiagnosticActionsSetupDiagnosticActionsClosure3x1x2(resharperRoot, backendRoot))
                    return@saga
                }
            }
        }
        // STOP is returned whether or not a backend directory was found.
        return Propagate.STOP
    }
}
