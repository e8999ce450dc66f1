package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId

/** The view type of terminals, for callers that ask for it through a function. */
fun getTerminalViewTypeId(): ViewTypeId<TerminalLocation> = terminalViewTypeId
