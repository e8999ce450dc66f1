package fleet.frontend.settings

import com.jetbrains.rhizomedb.entity
import fleet.common.settings.SettingsKey

/** The name the settings view shows for this setting, or null when it was registered without one. */
fun SettingsKey<*>.getPresentableName(): String? = entity(SettingsEntity.keyAttr, key)?.presentableName

@JvmName("presentableNameOf")
fun getPresentableName(key: SettingsKey<*>): String? = key.getPresentableName()
