/*
 * Defines the "terminal" view type id, typed to TerminalLocation.
 */
@file:JvmName("TerminalLocationKt")

package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId

val terminalViewTypeId: ViewTypeId<TerminalLocation> = ViewTypeId("terminal")
