package fleet.plugins.keymap.frontend

/**
 * One word of an ident as shown: capitalized, or all in capitals when it is one of
 * [UPPERCASE_REQUIRED_WORDS] ("ai" gives "AI").
 */
internal object KeymapTabEntityToPresentableClosure : (String) -> CharSequence {
  override fun invoke(word: String): CharSequence {
    val upper = word.uppercase()
    return if (upper in UPPERCASE_REQUIRED_WORDS) upper else word.replaceFirstChar { it.titlecase() }
  }
}
