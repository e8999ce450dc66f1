/*
 * Declares a connection-failed dialog entity type that adds nothing to LegacyDialogEntity.
 */
package fleet.frontend.connection

import fleet.frontend.layout.LegacyDialogEntity

interface ConnectionFailedDialog : LegacyDialogEntity
