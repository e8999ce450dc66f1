/*
 * A suspending function object that takes a scope and a backend controller, then repeats three
 * steps inside a durable block for as long as its coroutine is active. Each step is built from
 * closures given the workspace, the controller or its root tag label.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.WorkspaceEntity
import fleet.kernel.waitFor
import fleet.rpc.client.durable
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

 internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1

(private val workspace: WorkspaceEntity)

 : suspend (CoroutineScope, BackendControllerEntity) -> Unit {

 override suspend fun invoke(

 scope: CoroutineScope,

 backendController: BackendControllerEntity,

 ) {

 durable {

 // Each round waits for smart mode, runs the backend, then waits on the workspace before starting over.
 while (isActive) {

 // The label is read again each round, so the span name and the closures use the value current at
 // that point.
 val rootTagLabel = backendController.rootTagLabel

 spannedScope("wait for smart mode to be enabled", body = SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x1(workspace))

 spannedScope("running backend $rootTagLabel", body = SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x2(rootTagLabel, backendController))

 waitFor(SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x3(workspace, rootTagLabel))

 }

 }

 }

}
