/*
 * Two-way outcome of a validation: accepted or rejected.
 */
package fleet.dock.connectors.fus

enum class ValidationResult {
    ACCEPTED,
    REJECTED,
}
