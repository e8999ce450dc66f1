package fleet.common.settings

import com.jetbrains.rhizomedb.lookupOne

/** The error of the last failed parse of this settings file, if the last parse failed. */
val SharedSettingsFile.parsingErrorEntity: SettingsFileParsingErrorEntity?
  get() = lookupOne(SettingsFileParsingErrorEntity::sharedSettingsFile, this)
