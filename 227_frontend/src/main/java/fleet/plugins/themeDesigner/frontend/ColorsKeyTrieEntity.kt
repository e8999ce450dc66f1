/*
 * Database entity holding a KeyTrie in a required transient attribute named "trie".
 * ColorsKeyCompleter reads this trie to produce its key completions.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class ColorsKeyTrieEntity(override val eid: EID) : Entity {

  companion object : EntityType<ColorsKeyTrieEntity>(ColorsKeyTrieEntity::class, ::ColorsKeyTrieEntity) {
    val TrieAttr = requiredTransient<KeyTrie>("trie")

    @get:JvmName("trieAttr") val trieAttr get() = TrieAttr
  }

  val trie: KeyTrie by Companion.TrieAttr
}
