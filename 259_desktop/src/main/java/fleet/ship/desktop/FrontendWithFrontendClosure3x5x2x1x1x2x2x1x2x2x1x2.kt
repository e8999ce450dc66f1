/*
 * Runs a caller-supplied body against a frontend ship built inside nested scopes: the running
 * state, a window-focus coroutine, a document autosaver and a supervisor scope for commands. The
 * ship is built from the constructor's render loop, window manager, test-data registry and
 * test-tree flow, and exists only inside the supervisor block. When the body returns, the render
 * loop is stopped and joined before the enclosing scopes unwind.
 */
package fleet.ship.desktop

import fleet.dock.api.Ship
import fleet.frontend.ui.root.WindowTestData
import fleet.util.async.use
import fleet.util.async.withSupervisor
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import elnovia.ui.core.TestTree
import elnovia.ui.loop.RenderLoop
import elnovia.windowManagement.api.WindowManager

/**
 * Implements a suspend function of scope and job, so an instance can be passed wherever such a
 * closure is expected; persistShip goes straight to withRunningState.
 */
internal class FrontendWithFrontendClosure3x5x2x1x1x2x2x1x2x2x1x2(private val persistShip: Boolean,
                                                                  private val windowManager: WindowManager,
                                                                  private val body: suspend CoroutineScope.(Ship) -> Unit,
                                                                  private val renderLoop: RenderLoop,
                                                                  private val testDataRegistry: ConcurrentHashMap<Long, WindowTestData>,
                                                                  private val testTreeStateFlow: MutableStateFlow<TestTree>)
  : suspend (CoroutineScope, Job) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    withRunningState(persistShip) { runningState ->
      // Keep raising the last focused window while the ship runs
      launch {
        bringToFrontLastFocusedWindow(windowManager)
      }.use {
        withDocumentAutosaver {
          withSupervisor { commandsScope ->
            val ship = frontendShip(
              state = runningState,
              renderLoop = renderLoop,
              windowManager = windowManager,
              commandsScope = commandsScope,
              testDataRegistry = testDataRegistry,
              frontendTestDataFlow = testTreeStateFlow
            )

            // The body runs with the supervisor block's receiver as its scope.
            body(this@withSupervisor, ship)

            // Runs only after the body returns, so the render loop keeps running for the whole
            // body.
            renderLoop.stopAndJoin()
          }
        }
      }
    }
  }
}
