package fleet.frontend.ui.editor

import fleet.common.settings.SettingsKey

public inline fun <V : Any> SettingsKey<V>.toEditorSettingsKey(): EditorSettingsKey<V> {
    return EditorSettingsKey<V>(this)
}
