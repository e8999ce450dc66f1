/*
 * A database entity that pairs a Code Vision data class with the view builder that handles it.
 * codeVisionRenderer creates one for each registration, and buildCodeVisionElement finds it by the
 * element's class.
 */
package fleet.frontend.code.daemon.codeVision.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.protocol.code.daemon.DaemonApi

import kotlin.reflect.KClass

data class CodeVisionElementViewBuilderEntity(override val eid: Int) : Entity {
  companion object : EntityType<CodeVisionElementViewBuilderEntity>(CodeVisionElementViewBuilderEntity::class, ::CodeVisionElementViewBuilderEntity) {
    /**
     * The unique index lets a single lookup by exact class return at most one entity. Both
     * attributes are required and transient.
     */
    val KClassAttr = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)
    val BuilderAttr = requiredTransient<CodeVisionElementViewBuilder<DaemonApi.CodeVisionElementData>>("builder")
  }

  val kClass: KClass<*> by KClassAttr

  val builder: CodeVisionElementViewBuilder<DaemonApi.CodeVisionElementData> by BuilderAttr
}
