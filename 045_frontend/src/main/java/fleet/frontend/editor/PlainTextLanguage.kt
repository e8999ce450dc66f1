/*
 * Defines one shared plain-text LanguageId, built from a fixed id string.
 */
package fleet.frontend.editor

import fleet.api.workspace.document.LanguageId

val plainTextLanguageId = LanguageId("PlainText")
