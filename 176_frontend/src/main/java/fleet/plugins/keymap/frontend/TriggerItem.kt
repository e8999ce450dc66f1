/*
 * Wraps a Trigger, so two items are equal exactly when their triggers are.
 */
package fleet.plugins.keymap.frontend

import elnovia.model.Trigger

internal data class TriggerItem(val trigger: Trigger)
