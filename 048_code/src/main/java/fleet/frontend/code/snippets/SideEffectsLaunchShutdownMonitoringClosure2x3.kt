/*
 * Returns true only when the ShutdownWatcher status is Finished; a missing entry gives false.
 */
package fleet.frontend.code.snippets

internal class SideEffectsLaunchShutdownMonitoringClosure2x3 : suspend (StatusAccumulator) -> Boolean {
  override suspend fun invoke(it: StatusAccumulator): Boolean =
    it.statuses[SideEffectType.ShutdownWatcher] == SideEffectStatus.Finished
}
