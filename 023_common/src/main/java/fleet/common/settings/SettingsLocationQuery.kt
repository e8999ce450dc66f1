package fleet.common.settings

/** The value of [key] as set in the settings file at [location], or null when that file does not set it. */
fun <T> querySettingsKey(location: SettingsFileLocation, key: SettingsKey<T>): T? =
  queryAllSettingsKeyWithLocations(key).lastOrNull { it.second == location }?.first
