// Stands in for the template data element type of the maker's platform.
package fleet.com.intellij.psi.templateLanguages

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType

/** The type of the outer-language text in a template, lexed with the outer language's lexer. */
open class TemplateDataElementType(debugName: String, language: Language?, val templateElementType: IElementType, val outerElementType: IElementType) :
  IElementType(debugName, language)
