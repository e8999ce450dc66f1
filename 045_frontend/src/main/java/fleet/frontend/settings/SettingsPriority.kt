package fleet.frontend.settings

import com.jetbrains.rhizomedb.entity
import fleet.common.settings.SettingsKey

/** The priority the setting was registered with (higher shows first), or 0 for a setting not registered. */
fun getPriority(key: SettingsKey<*>): Int = entity(SettingsEntity.keyAttr, key.key)?.priority ?: 0
