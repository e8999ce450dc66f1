package fleet.util.modules;

import java.io.IOException;
import java.lang.module.Configuration;
import java.lang.module.FindException;
import java.lang.module.ModuleDescriptor;
import java.lang.module.ModuleFinder;
import java.lang.module.ModuleReader;
import java.lang.module.ModuleReference;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

/**
 * Builds module layers from module paths.
 */
public final class ModuleLayers {
  private static final Map<ModuleLayer, ModuleLayer.Controller> controllers = new WeakHashMap<>();

  private ModuleLayers() {
  }

  /**
   * Every module of the path is a root; the layer gets one class loader whose parents are the parent layers' loaders.
   * Files that are missing or unreadable are reported to the logger and left out.
   */
  public static ModuleLayer moduleLayer(List<ModuleLayer> parents, Collection<ModuleInfo> modulePath, FleetModuleFinderLogger logger) {
    Map<String, ModuleReference> references = new LinkedHashMap<>();
    for (ModuleInfo info : modulePath) {
      for (ModuleReference reference : references(info, logger)) {
        references.putIfAbsent(reference.descriptor().name(), reference);
      }
    }
    ModuleFinder finder = new ModuleFinder() {
      @Override
      public Optional<ModuleReference> find(String name) {
        return Optional.ofNullable(references.get(name));
      }

      @Override
      public Set<ModuleReference> findAll() {
        return new LinkedHashSet<>(references.values());
      }
    };
    // With no parent the layer sits on the boot layer; its loader delegates to the application class path.
    List<ModuleLayer> parentLayers = parents.isEmpty() ? List.of(ModuleLayer.boot()) : parents;
    List<Configuration> parentConfigurations = parentLayers.stream().map(ModuleLayer::configuration).collect(Collectors.toList());
    Configuration configuration = Configuration.resolve(finder, parentConfigurations, ModuleFinder.of(), references.keySet());
    ClassLoader parentLoader = parentLoader(parentLayers);
    ModuleLayer.Controller controller = ModuleLayer.defineModulesWithOneLoader(configuration, parentLayers, parentLoader);
    synchronized (controllers) {
      controllers.put(controller.layer(), controller);
    }
    return controller.layer();
  }

  static ModuleLayer.Controller controllerOf(ModuleLayer layer) {
    synchronized (controllers) {
      return controllers.get(layer);
    }
  }

  /**
   * A serialized descriptor is the Base64 text of a module-info class file.
   */
  public static ModuleDescriptor deserializeModuleDescriptor(String serialized) {
    return ModuleDescriptor.read(ByteBuffer.wrap(Base64.getDecoder().decode(serialized.trim())));
  }

  // The loader of a parent layer's module, or the application class loader when the parents hold none.
  private static ClassLoader parentLoader(List<ModuleLayer> parents) {
    for (ModuleLayer parent : parents) {
      if (parent == ModuleLayer.boot()) continue;
      for (Module module : parent.modules()) {
        if (module.getClassLoader() != null) return module.getClassLoader();
      }
    }
    return ClassLoader.getSystemClassLoader();
  }

  private static List<ModuleReference> references(ModuleInfo info, FleetModuleFinderLogger logger) {
    Path path = Path.of(info.path());
    if (!Files.exists(path)) {
      logger.warn(() -> "Module file not found: " + path);
      return List.of();
    }
    try {
      Set<ModuleReference> found = ModuleFinder.of(path).findAll();
      if (info instanceof ModuleInfo.WithDescriptor withDescriptor) {
        List<ModuleReference> result = new ArrayList<>();
        for (ModuleReference reference : found) {
          result.add(withDescriptor(withDescriptor.descriptor(), reference));
        }
        return result;
      }
      return new ArrayList<>(found);
    }
    catch (FindException e) {
      logger.error(e, () -> "Cannot read module file: " + path);
      return List.of();
    }
  }

  private static ModuleReference withDescriptor(ModuleDescriptor descriptor, ModuleReference original) {
    return new ModuleReference(descriptor, original.location().orElse(null)) {
      @Override
      public ModuleReader open() throws IOException {
        return original.open();
      }
    };
  }
}
