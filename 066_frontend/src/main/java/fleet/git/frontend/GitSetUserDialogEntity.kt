/*
 * Declares a legacy dialog entity that also carries a list of repositories.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.frontend.layout.LegacyDialogEntity

interface GitSetUserDialogEntity : LegacyDialogEntity {
  var repositories: List<FileAddress>
}
