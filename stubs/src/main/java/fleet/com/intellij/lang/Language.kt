// Stands in for the language descriptor of the maker's platform.
package fleet.com.intellij.lang

/** A language: its id, the language it extends and its MIME types. */
open class Language(
  val id: String,
  vararg mimeTypes: String,
  val baseLanguage: Language? = null,
) {
  constructor(baseLanguage: Language?, id: String, vararg mimeTypes: String) : this(id, *mimeTypes, baseLanguage = baseLanguage)

  val mimeTypes: Array<String> = arrayOf(*mimeTypes)

  open val displayName: String get() = id

  /** Whether the language's keywords and names tell upper from lower case. */
  open fun isCaseSensitive(): Boolean = false

  fun isKindOf(other: Language): Boolean = generateSequence(this) { it.baseLanguage }.any { it == other }

  override fun toString(): String = "Language: $id"

  companion object {
    /** The language that every language counts as. */
    @JvmField
    val ANY: Language = object : Language("") {}
  }
}
