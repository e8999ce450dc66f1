package fleet.frontend.fsd

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.common.document.DocumentEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.getOrCreateSharedSettingsFile

/**
 * Binds the opened local settings document to the local settings file, whose settings are parsed from it (the opening
 * retains the document).
 */
internal object LocalFsdExtWatchLocalSettingsClosure1x2x1x2 : (ChangeScope, DocumentEntity) -> Entity {
  override fun invoke(changeScope: ChangeScope, document: DocumentEntity): Entity =
    changeScope.getOrCreateSharedSettingsFile(SettingsFileLocation.Local, document)
}
