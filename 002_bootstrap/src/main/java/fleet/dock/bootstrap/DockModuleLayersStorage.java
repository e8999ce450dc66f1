/*
 * Caches module layers under caller-supplied keys. Each layer is built with the shared API layer
 * as its only parent, so repeated loads with an equal key return the same layer.
 */
package fleet.dock.bootstrap;

import fleet.util.modules.FleetModuleFinderLogger;
import fleet.util.modules.ModuleInfo;
import fleet.util.modules.ModuleLayers;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class DockModuleLayersStorage {
  @NotNull
  private final ModuleLayer apiModuleLayer;
  @NotNull
  private final FleetModuleFinderLogger moduleFinderLogger;
  @NotNull
  private final ConcurrentHashMap<Object, ModuleLayer> layerByKey;

  public DockModuleLayersStorage(@NotNull ModuleLayer apiModuleLayer, @NotNull FleetModuleFinderLogger moduleFinderLogger) {
    layerByKey = new ConcurrentHashMap<>();
    this.apiModuleLayer = apiModuleLayer;
    this.moduleFinderLogger = moduleFinderLogger;
  }

  /**
   * The module path is used only on the first load of a key; later calls with an equal key return
   * the cached layer and ignore their path. ConcurrentHashMap runs the build at most once per key
   * and rejects a null key.
   */
  public ModuleLayer load(Object key, Set<ModuleInfo> modulePath) {
    return layerByKey.computeIfAbsent(
      key,
      k -> ModuleLayers.moduleLayer(
        Collections.singletonList(apiModuleLayer),
        modulePath,
        moduleFinderLogger
      )
    );
  }
}
