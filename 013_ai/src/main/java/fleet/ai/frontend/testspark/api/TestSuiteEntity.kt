/*
 * Stores a generated test suite per AI chat as a durable entity, each property delegating to an
 * attribute declared in the companion.
 */
package fleet.ai.frontend.testspark.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.kernel.Durable
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

/**
 * Equality and hashing depend only on eid, the sole constructor field.
 */
data class TestSuiteEntity(override val eid: Int) : Entity {
  var uid by Durable.id
  var aiChatId by aiChatIdAttr
  var snippet by snippetAttr
  var previousMessageSnippet by PreviousMessageSnippet
  var filename by FilenameAttr
  var languageId by LanguageIdAttr
  var mediaType by MediaTypeAttr
  var testDirectory by testDirectoryAttr

  companion object : DurableEntityType<TestSuiteEntity>(TestSuiteEntity::class, 1, ::TestSuiteEntity) {
    /**
     * UNIQUE indexing permits at most one entity per chat id.
     */
    val aiChatIdAttr = requiredValue("aiChatId", UID.serializer(), Indexing.UNIQUE)
    val snippetAttr = requiredValue("snippet", String.serializer())
    val PreviousMessageSnippet = requiredValue("previousMessageSnippet", String.serializer())
    val FilenameAttr = requiredValue("filename", String.serializer())
    /**
     * Optional attributes may be absent, so languageId and mediaType can be null; required ones
     * must be set on creation.
     */
    val LanguageIdAttr = optionalValue("languageId", LanguageId.serializer())
    val MediaTypeAttr = optionalValue("mediaType", MediaType.serializer())
    val testDirectoryAttr = requiredValue("testDirectory", String.serializer())
  }
}
