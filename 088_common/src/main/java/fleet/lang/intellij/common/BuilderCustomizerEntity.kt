/*
 * Keeps, as a rhizomedb entity, a function that adjusts a MarkerPsiBuilder together with the
 * language it belongs to; both attributes are required and transient.
 */
package fleet.lang.intellij.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.com.intellij.lang.Language
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

data class BuilderCustomizerEntity(
  override val eid: Int,
) : Entity {
  val customizer: (MarkerPsiBuilder) -> Unit by CustomizerAttr
  var language: Language by LanguageAttr

  companion object : EntityType<BuilderCustomizerEntity>(BuilderCustomizerEntity::class, ::BuilderCustomizerEntity) {
    val CustomizerAttr: Attributes<BuilderCustomizerEntity>.Required<(MarkerPsiBuilder) -> Unit> = requiredTransient("customizer")
    /**
     * Indexed as unique, so an entity can be found by its language.
     */
    val LanguageAttr: Attributes<BuilderCustomizerEntity>.Required<Language> = requiredTransient("language", Indexing.UNIQUE)
  }
}
