package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.impl.EntityTypeProvider
import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/**
 * Regular expressions, per language, that find where an object of the given name is declared.
 */
interface GrammaticRegExpProducer {
  fun produceFunctionExpressions(nameOfObject: String): List<String>
  fun produceClassExpressions(nameOfObject: String): List<String>
  fun produceFieldExpressions(nameOfObject: String): List<String>
}

/** The producer a language plugin registered; one per language. */
data class GrammaticRegExpProducerEntity(override val eid: Int) : Entity {
  companion object : EntityType<GrammaticRegExpProducerEntity>(GrammaticRegExpProducerEntity::class, ::GrammaticRegExpProducerEntity) {
    val Language: Attributes<GrammaticRegExpProducerEntity>.Required<LanguageId> = requiredTransient("language", Indexing.UNIQUE)
    val Producer: Attributes<GrammaticRegExpProducerEntity>.Required<GrammaticRegExpProducer> = requiredTransient("producer")
  }

  val language: LanguageId by Language
  val producer: GrammaticRegExpProducer by Producer
}

object GrammaticRegExpProducerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(GrammaticRegExpProducerEntity)
}

/** Registers [producer] for [language] while the contributing plugin is loaded. */
@ContributionPoint
fun ContributionScope.grammaticRegExpProducer(language: LanguageId, producer: GrammaticRegExpProducer) {
  new(GrammaticRegExpProducerEntity) {
    it[GrammaticRegExpProducerEntity.Language] = language
    it[GrammaticRegExpProducerEntity.Producer] = producer
  }
}

/** The same, for callers that pass the scope. */
@JvmName("grammaticRegExpProducerOf")
fun grammaticRegExpProducer(scope: ContributionScope, language: LanguageId, producer: GrammaticRegExpProducer) =
  scope.grammaticRegExpProducer(language, producer)

/** The producer registered for [language], or null when none is. */
fun obtainGrammaticRegExpProducer(language: LanguageId): GrammaticRegExpProducer? =
  entity(GrammaticRegExpProducerEntity.Language, language)?.producer
