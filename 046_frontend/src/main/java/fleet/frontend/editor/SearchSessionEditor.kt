/*
 * Exposes a session component's editor as a Kotlin mutable property reference. Get reads editor.
 * Set writes the editor attribute, needs an active change scope and casts the value to
 * EditorEntity.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.requireChangeScope
import com.jetbrains.rhizomedb.set
import fleet.common.document.EditorEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object TextSearchSearchSessionClosure : MutablePropertyReference1Impl(
  TextSearchSessionComponentEntity::class.java,
  "editor",
  "getEditor()Lfleet/common/document/EditorEntity;",
  0,
) {
  override fun get(receiver: Any?): Any? = (receiver as TextSearchSessionComponentEntity).editor

  override fun set(receiver: Any?, value: Any?) {
    requireChangeScope { (receiver as TextSearchSessionComponentEntity)[EditorComponentEntity.editorAttr] = value as EditorEntity }
  }
}
