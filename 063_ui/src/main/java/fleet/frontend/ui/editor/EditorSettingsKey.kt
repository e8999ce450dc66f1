/*
 * Wraps a SettingsKey in an inline value class so it serves as a typed open-map key in the editor
 * settings domain.
 */
package fleet.frontend.ui.editor

import fleet.common.settings.SettingsKey
import fleet.util.openmap.Key

import elnovia.model.components.editor.EditorSettingsDomain

@JvmInline
value class EditorSettingsKey<V : Any>(val settingsKey: SettingsKey<V>) : Key<V, EditorSettingsDomain>
