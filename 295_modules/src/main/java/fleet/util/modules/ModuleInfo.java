package fleet.util.modules;

import java.lang.module.ModuleDescriptor;

/**
 * One entry of a module path: a module file or folder, with the descriptor to use for it when the file's own one is not
 * wanted.
 */
public sealed interface ModuleInfo {
  String path();

  record Path(String path) implements ModuleInfo {
  }

  record WithDescriptor(ModuleDescriptor descriptor, String path) implements ModuleInfo {
  }
}
