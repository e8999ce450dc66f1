/*
 * Adapts a DockModuleLayersStorage to a function from a key and a module set to a ModuleLayer,
 * delegating to load with both arguments unchanged.
 */
package fleet.dock.desktop

import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.util.modules.ModuleInfo

class DesktopDockMainExitCodeMergedContextClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2(private val dockModuleLayersStorage: DockModuleLayersStorage) : (Any, Set<ModuleInfo>) -> ModuleLayer {
  override fun invoke(key: Any, modulePath: Set<ModuleInfo>): ModuleLayer {
    return dockModuleLayersStorage.load(key, modulePath)
  }
}
