/*
 * Adapts the desktop frontend to the Ship interface. perform maps each command name to a saga
 * launched in commandsScope and returns that saga's Deferred. meta exposes the window test-data
 * registry and the test-tree flow. Required params are cast in perform itself, so a missing or
 * mistyped value throws before any saga starts.
 */
package fleet.ship.desktop

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.settings.SettingsFileLocation
import fleet.dock.api.Ship
import fleet.dock.api.ShipState
import fleet.frontend.application
import fleet.frontend.ui.root.WindowTestData
import fleet.kernel.saga
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import elnovia.ui.core.TestTree
import elnovia.ui.loop.RenderLoop
import elnovia.windowManagement.api.WindowManager

class FrontendFrontendShipClosure internal constructor(
  testDataRegistry: Map<Long, WindowTestData>,
  frontendTestDataFlow: Flow<TestTree>,
  override val state: StateFlow<ShipState>,
  private val commandsScope: CoroutineScope,
  private val renderLoop: RenderLoop,
  private val windowManager: WindowManager,
): Ship {

  /**
   * Callers look up the test hooks by these key strings; the map is built once, at construction.
   */
  override val meta: Map<String, Any> = mapOf(
    "TestData" to testDataRegistry,
    "TestTreeFlow" to frontendTestDataFlow
  )

  override fun perform(command: String, params: Map<String, Any>): Deferred<Any?> {
    return when (command) {
      "openProject" -> commandsScope.saga(action = FrontendFrontendShipPerformClosure1x6(params["hostId"] as? HostId, params["projectPath"] as Path, this))
      "focus" -> commandsScope.saga(action = FrontendFrontendShipPerformClosure1x2(windowManager))
      "openFiles" -> commandsScope.saga(action = FrontendFrontendShipPerformClosure1x3(params))
      "performUiAction" -> {
        // A missing focus path becomes an empty list, but trigger has no default and throws if
        // absent.
        val focusTreeStringKeyPath = params["focusTreePath"] as? List<String> ?: listOf()
        val trigger = params["trigger"] as String
        commandsScope.saga {
          // The root focus node is looked up when the saga runs, not when perform is called; if it
          // is null, requireNotNull throws inside the saga body.
          val rootFocusNode = requireNotNull(this@FrontendFrontendShipClosure.rootFocusNode())
          // The UI work runs on Dispatchers.Main; its result is discarded and the saga yields
          // null.
          withContext(Dispatchers.Main, FrontendFrontendShipPerformClosure1x5x1(rootFocusNode, focusTreeStringKeyPath, trigger))
          null
        }
      }
      "typeText" -> {
        val text = params["text"] as String
        val focusTreeStringKeyPath = params["focusTreePath"] as? List<String> ?: listOf()
        commandsScope.saga {
          val rootFocusNode = requireNotNull(this@FrontendFrontendShipClosure.rootFocusNode())
          withContext(Dispatchers.Main, FrontendFrontendShipPerformClosure1x7x1(rootFocusNode, focusTreeStringKeyPath, text))
          null
        }
      }
      "stopRenderLoop" -> commandsScope.saga(action = FrontendFrontendShipPerformClosure1x1(renderLoop))
      "withSupervisedState" -> commandsScope.saga(action = FrontendFrontendShipPerformClosure1x4(params))
      "createSettings" -> {
        val scope = params["settingsScope"] as String
        val value = params["settingsValue"] as String
        // With no hostId param, the application's own host is used; for example, scope Host with
        // no hostId gives SettingsFileLocation.Host(application.hostId).
        val currentHostId = params["hostId"] as? HostId ?: application.hostId
        val location = when (scope) {
          "Local" -> SettingsFileLocation.Local
          "Host" -> SettingsFileLocation.Host(currentHostId)
          "Project" -> {
            // Only the Project scope reads projectPath, parsing it with the local OS rules.
            val projectPath = params["projectPath"] as Path
            val projectFileAddress = FileAddress(currentHostId, ProtocolPath.of(projectPath.toString(), Os.local()))
            SettingsFileLocation.Project(projectFileAddress)
          }
          else -> throw IllegalArgumentException("Incorrect setting scope: $scope")
        }

        commandsScope.saga(action = FrontendFrontendShipPerformClosure1x8(location, value))
      }
      else -> {
        // Unknown command names are not rejected here; they go, with their params, to a fallback
        // closure.
        commandsScope.saga(action = FrontendFrontendShipPerformClosure1x9(params, command))
      }
    }
  }

}
