package fleet.language.javascript.formater

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

/** The whitespace token of the JavaScript trees. */
internal val WHITE_SPACE: IElementType = TokenType.WHITE_SPACE
