/*
 * Attaches a nullable list of dialog settings to a daemon fix.
 */
package fleet.frontend.code.daemon.ui

import fleet.protocol.code.daemon.DaemonApi.DialogInfo

data class DaemonFixWithSettings(val fix: DaemonFix, val settings: List<DialogInfo>?)
