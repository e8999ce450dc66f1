/*
 * Durable entity that pairs a string key with a list of strings, such as earlier inputs kept under
 * that key.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class InputHistory(override val eid: Int) : Entity {
    companion object Companion : DurableEntityType<InputHistory>(InputHistory::class, ::InputHistory) {
        /**
         * UNIQUE indexing allows at most one InputHistory entity for each key.
         */
        val keyAttr = requiredValue("key", String.serializer(), Indexing.UNIQUE)
        val historyAttr = requiredValue("history", ListSerializer(String.serializer()))
    }

    var key by keyAttr
    var history by historyAttr
}
