/*
 * Wraps a test body as a suspend function that builds a frontend Ship, runs the body against it,
 * and then stops the render loop. The constructor captures every input, and invoke wires them
 * together in that order.
 */
package fleet.ship.desktop

import fleet.dock.api.Ship
import fleet.frontend.ui.root.WindowTestData
import fleet.util.async.withCoroutineScope
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import elnovia.ui.core.TestTree
import elnovia.ui.loop.RenderLoop
import elnovia.windowManagement.api.WindowManager

/**
 * Holds its inputs until invoke runs, so the same instance builds a fresh ship on each call.
 */
internal class FrontendWithFrontendClosure3x5x2x1x1x2x2x1x2x2x1x2x1x2x1(private val body: suspend CoroutineScope.(Ship) -> Unit,
                                   private val runningState: StateFlow<fleet.dock.api.ShipState>,
                                   private val renderLoop: RenderLoop,
                                   private val windowManager: WindowManager,
                                   private val testDataRegistry: ConcurrentHashMap<Long, WindowTestData>,
                                   private val testTreeStateFlow: MutableStateFlow<TestTree?>) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
  override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit {
    // The ship receives commandsScope for its commands, and the test-tree flow is filtered to skip
    // null values.
    withCoroutineScope { commandsScope ->
      val ship = frontendShip(runningState, renderLoop, windowManager, commandsScope, testDataRegistry,
              testTreeStateFlow.filterNotNull())
      // The render loop is still running here, so the body can drive windows through the ship.
      body(ship)
      // Runs only after body returns normally, because an exception from body skips this line.
      renderLoop.stopAndJoin()
    }
  }

}
