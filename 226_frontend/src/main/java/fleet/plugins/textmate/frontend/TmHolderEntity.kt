/*
 * Declares one entity type whose three required transient attributes hold a TextMate syntax table,
 * a preferences registry and a map from language key to comment information, read through an
 * entity's delegated properties.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import org.jetbrains.plugins.textmate.language.preferences.PreferencesRegistry
import org.jetbrains.plugins.textmate.language.syntax.TextMateSyntaxTable

data class TmHolderEntity(override val eid: Int) : Entity {
  companion object : EntityType<TmHolderEntity>(TmHolderEntity::class, ::TmHolderEntity) {
    /**
     * Each lowercase accessor returns the same attribute object as its capitalized field; the
     * JvmName keeps its JVM getter from clashing with the getter the field itself generates.
     */
    @get:JvmName("getCommentTokensPerLanguageAttribute") val commentTokensPerLanguageAttr get() = CommentTokensPerLanguageAttr
    val CommentTokensPerLanguageAttr = requiredTransient<Map<CharSequence, CommentInformation>>("commentTokensPerLanguage")
    @get:JvmName("getSyntaxTableAttribute") val syntaxTableAttr get() = SyntaxTableAttr
    val SyntaxTableAttr = requiredTransient<TextMateSyntaxTable>("syntaxTable")
    @get:JvmName("getPreferencesRegistryAttribute") val preferencesRegistryAttr get() = PreferencesRegistryAttr
    val PreferencesRegistryAttr = requiredTransient<PreferencesRegistry>("preferencesRegistry")
  }

  /**
   * These two delegated properties can be reassigned, while commentTokensPerLanguage below can
   * only be read through this class.
   */
  var syntaxTable by SyntaxTableAttr
  var preferencesRegistry by PreferencesRegistryAttr
  val commentTokensPerLanguage by CommentTokensPerLanguageAttr
}
