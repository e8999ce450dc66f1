/*
 * Registers the Python REPL view type with its name, terminal icon, bottom-panel default position
 * and default location. The returned Open handler then takes a location, waits for the project
 * root entity whose id it names and creates a console entity tied to that root with its own
 * notebook. It then builds a view bound to that console and hands a renderer closure that captures
 * the console entity.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.entity
import fleet.common.document.createScratch
import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.debug.NotebookEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import elnovia.impl.Runtime

internal object PythonReplViewRegisterPythonReplClosure : (ViewTypeBuilder<PythonReplViewLocation>) -> Open<PythonReplViewLocation> {
  override fun invoke(viewType: ViewTypeBuilder<PythonReplViewLocation>): Open<PythonReplViewLocation> {
    viewType.displayName = "Python REPL"
    viewType.icon = IconKeys.terminal
    viewType.defaultPosition = ToolPosition.BottomPanel
    viewType.defaultLocation(PythonReplViewRegisterPythonReplClosure1x1)

    // Opening cannot go on until a SharedProjectRootEntity with the location's projectRootId can
    // be found.
    return viewType.Open { location ->
      val projectRoot = waitForNotNull { entity(SharedProjectRootEntity.idAttr, location.projectRootId) }

      withEntities(projectRoot) {
        // Each call of this handler creates a new console and notebook in one change, so opening
        // twice gives two separate consoles.
        val consoleEntity = change {
          new(PythonConsoleEntity) {
            it[PythonConsoleEntity.projectRootAttr] = projectRoot
            it[PythonConsoleEntity.notebookAttr] = new(NotebookEntity) {
              // The notebook's prompt starts as an empty scratch document.
              it[NotebookEntity.promptScratchDocumentAttr] = createScratch("", "debugger_note")
              // hide variables that hold None
              it[NotebookEntity.variableFilterAttr] = { it.presentation.variableType != "NoneType" }
            }
          }
        }

        viewType.View(consoleEntity) {
          // The id comes from the console class name only, so every console view shares the same
          // layout id.
          sharedLayoutId = SharedLayoutId(PythonConsoleEntity::class.toString())

          // The console entity is passed both in the captured array and to the closure's
          // constructor.
          Renderer(Runtime.closure(arrayOf<Any?>(consoleEntity), PythonReplViewRegisterPythonReplClosure1x2x1x1x1(consoleEntity)))
        }
      }
    }
  }
}
