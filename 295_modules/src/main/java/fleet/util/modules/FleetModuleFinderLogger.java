package fleet.util.modules;

import java.util.function.Supplier;

/**
 * Told about module files that cannot be read while a module layer is built.
 */
public interface FleetModuleFinderLogger {
  void warn(Supplier<String> message);

  void error(Throwable t, Supplier<String> message);
}
