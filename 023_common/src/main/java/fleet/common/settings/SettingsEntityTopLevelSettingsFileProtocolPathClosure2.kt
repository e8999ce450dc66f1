/*
 * Stores the HostIdTopLevelSettings hostId property reference as a reusable getter function.
 */
package fleet.common.settings

internal val SettingsEntityTopLevelSettingsFileProtocolPathClosure2 = HostIdTopLevelSettings::hostId
