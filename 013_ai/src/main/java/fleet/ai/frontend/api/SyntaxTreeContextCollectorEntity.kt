/*
 * Stores, per language, the syntax-tree context collector registered for it, as a database entity
 * with two required attributes read through delegated properties.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId

data class SyntaxTreeContextCollectorEntity(override val eid: Int) : Entity {
    companion object : EntityType<SyntaxTreeContextCollectorEntity>(SyntaxTreeContextCollectorEntity::class, ::SyntaxTreeContextCollectorEntity) {
        /**
         * Indexed as unique so getSyntaxTreeContext can look up the single entity for a given
         * language.
         */
        val Language: Required<LanguageId> = requiredTransient("language", Indexing.UNIQUE)
        val Collector: Required<SyntaxTreeContextCollector<*>> = requiredTransient("collector")
    }

    val language: LanguageId by Language
    val collector: SyntaxTreeContextCollector<*> by Collector
}
