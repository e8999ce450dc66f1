/*
 * Three millisecond timestamps recorded during startup, handed to the dock.
 */
package fleet.dock.bootstrap;

public record DockStartupStatistics(long jvmStartTimeMs, long bootstrapStartTimeMs, long bootstrapEndTimeMs) {
}
