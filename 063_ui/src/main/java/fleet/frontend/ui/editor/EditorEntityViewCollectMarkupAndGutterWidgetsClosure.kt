/*
 * Provides a mutable property reference to a DocumentMarkupEntity's document. Get casts the
 * receiver and reads the field, and set casts both the receiver and the value before assigning.
 */
package fleet.frontend.ui.editor

import fleet.common.document.DocumentEntity
import fleet.frontend.document.DocumentMarkupEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EditorEntityViewCollectMarkupAndGutterWidgetsClosure : MutablePropertyReference1Impl(DocumentMarkupEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0) {

  override fun get(receiver: Any?): Any? {
    return (receiver as DocumentMarkupEntity).document
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentMarkupEntity).document = (value as DocumentEntity)
  }
}
