package fleet.util.modules;

import java.util.List;

/**
 * Opens and exports packages of a layer's modules to every other module, as listed in an exports file.
 */
public final class JavaModules {
  private JavaModules() {
  }

  /**
   * Each line is "module/package"; blank lines and lines starting with # are skipped. Lines naming a module the layer
   * does not hold are skipped too.
   */
  public static void openAndExportModules(ModuleLayer layer, List<String> lines) {
    ModuleLayer.Controller controller = ModuleLayers.controllerOf(layer);
    for (String raw : lines) {
      String line = raw.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      int slash = line.indexOf('/');
      if (slash <= 0) throw new IllegalArgumentException("Expected module/package, got: " + line);
      String moduleName = line.substring(0, slash);
      String packageName = line.substring(slash + 1);
      Module module = layer.findModule(moduleName).orElse(null);
      if (module == null || controller == null || module.getLayer() != layer) continue;
      for (Module other : allModules(layer)) {
        controller.addExports(module, packageName, other);
        controller.addOpens(module, packageName, other);
      }
    }
  }

  private static List<Module> allModules(ModuleLayer layer) {
    java.util.ArrayList<Module> modules = new java.util.ArrayList<>(layer.modules());
    ModuleLayer.boot().modules().forEach(modules::add);
    return modules;
  }
}
