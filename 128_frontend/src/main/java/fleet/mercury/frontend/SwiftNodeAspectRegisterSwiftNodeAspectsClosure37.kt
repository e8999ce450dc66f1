/*
 * Each invoke builds a new SwiftBracketsList with SwiftParserTypes.ARRAY_DICTIONARY_EXPRESSION as
 * its only constructor argument.
 */
package fleet.mercury.frontend

import fleet.com.jetbrains.swift.SwiftParserTypes

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure37 : Function0<SwiftBracketsList> {
  override fun invoke(): SwiftBracketsList = SwiftBracketsList(SwiftParserTypes.ARRAY_DICTIONARY_EXPRESSION)
}
