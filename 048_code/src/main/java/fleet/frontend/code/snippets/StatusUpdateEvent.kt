/*
 * Carries a new status reported for one side-effect type.
 */
package fleet.frontend.code.snippets

internal data class StatusUpdateEvent(val  newStatus: SideEffectStatus, val from: SideEffectType)
