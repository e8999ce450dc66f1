package fleet.language.log

import fleet.api.workspace.document.LanguageId

/**
 * Language id under which log files are registered.
 */
private val LogId = LanguageId("LOG")
