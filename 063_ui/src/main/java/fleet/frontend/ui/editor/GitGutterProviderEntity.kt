/*
 * Keeps a gutter extender provider in a database entity; the property reads it by delegation
 * through the required transient attribute that the companion declares.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class GitGutterProviderEntity(override val eid: Int) : Entity {

  val gitGutterProvider: GutterExtenderProvider by GitGutterProviderAttr

  companion object : EntityType<GitGutterProviderEntity>(GitGutterProviderEntity::class, ::GitGutterProviderEntity) {

    val GitGutterProviderAttr = requiredTransient<GutterExtenderProvider>("gitGutterProvider")
  }
}
