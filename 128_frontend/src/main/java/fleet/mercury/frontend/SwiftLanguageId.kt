package fleet.mercury.frontend

import fleet.api.workspace.document.LanguageId

/** The language of Swift documents; its name is the one the editor checks for ("swift"). */
val swiftId: LanguageId = LanguageId("swift")
