/*
 * Pairs a shortcut's name and key text with its trigger.
 */
package fleet.frontend.ui.layout

import elnovia.model.Trigger

internal data class Shortcut(val name: String, val shortcut: String, val trigger: Trigger)
