/*
 * Defines the dialog key that ties the "connection-failed-dialog" name to its data entity type.
 */
package fleet.frontend.connection

import fleet.frontend.layout.DialogKey

val connectionFailedDialogKey = DialogKey<ConnectionFailedDialogDataEntity>("connection-failed-dialog")
