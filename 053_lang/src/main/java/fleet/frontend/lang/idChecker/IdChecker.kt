package fleet.frontend.lang.idChecker

/** Tells whether a text is an identifier of a language (so that renaming may take it as a new name). */
fun interface IdChecker {
  fun isId(text: CharSequence): Boolean

  companion object {
    /** Identifiers as most languages have them: a letter or `_`, then letters, digits or `_`. */
    val Default: IdChecker = IdChecker { text ->
      text.isNotEmpty() && (text[0].isLetter() || text[0] == '_') && text.all { it.isLetterOrDigit() || it == '_' }
    }
  }
}
