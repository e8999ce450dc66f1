/*
 * Pairs a key with its modifier state; data-class equality compares both.
 */
package fleet.frontend.run.impl.terminal.view.keyencoder

import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifiersState

data class KeyAndModifier(val key: Key, val modifier: ModifiersState)
