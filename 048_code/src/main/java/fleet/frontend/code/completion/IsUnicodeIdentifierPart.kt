package fleet.frontend.code.completion

/**
 * Whether the character may stand in a Unicode identifier after its first character.
 */
internal fun Char.isUnicodeIdentifierPart(): Boolean = Character.isUnicodeIdentifierPart(this)
