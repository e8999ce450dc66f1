/*
 * Levels of seriousness that a schema Problem reports through its severity.
 */
package fleet.schema.common

enum class Severity {
  Error,
  Warning,
  WeakWarning
}
