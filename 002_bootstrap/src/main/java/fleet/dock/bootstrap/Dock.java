/*
 * Contract for a dock implementation: the bootstrap picks the provider whose kind matches, then
 * calls its main.
 */
package fleet.dock.bootstrap;

import org.jetbrains.annotations.NotNull;

public interface Dock {
  @NotNull
  DockKind getDockKind();

  void main(@NotNull ModuleLayer apiLayer, @NotNull String dockVersion, @NotNull FleetDistributionLayout distributionLayout, @NotNull DockStartupStatistics startupStatistics, @NotNull DockModuleLayersStorage moduleLayersStorage, @NotNull String @NotNull [] args);
}
