package fleet.frontend.lang

import fleet.api.workspace.document.LanguageId

/**
 * The selection rules for a language; node aspects are looked up by node type, so one rule set
 * serves every language.
 */
fun languageSelection(languageId: LanguageId?): LanguageSelection = ASTSelection()
