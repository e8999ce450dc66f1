/*
 * Self-deleting alt-enter entity. Its document component deletes it on commit, but only while both
 * the entity and its editor still exist. Close deletes it only if it is still present.
 */
package fleet.frontend.code.daemon.ui

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

internal data class DocAltEnterEntity(override val eid: Int) : AltEnterEntity {
  @Suppress("unused")
  companion object : EntityType<DocAltEnterEntity>(DocAltEnterEntity::class, ::DocAltEnterEntity, AltEnterEntity)

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      override fun onCommit() {
        if (this@DocAltEnterEntity.exists() && editor.exists()) {
          close(changeScope)
        }
      }
    }
  }

  override fun close(changeScope: ChangeScope) {
    // Because takeIfExists yields null for an entity that is already gone, calling close a second
    // time deletes nothing.
    with(changeScope) { this@DocAltEnterEntity.takeIfExists()?.delete() }
  }
}
