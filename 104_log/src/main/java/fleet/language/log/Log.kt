/*
 * Holds one module-internal LanguageId built from the string LOG.
 */
package fleet.language.log

import fleet.api.workspace.document.LanguageId

internal val LogId = LanguageId("LOG")
