/*
 * Gives reflective get and set access to the document property of a LegacyDocumentMarkupEntity.
 */
package fleet.frontend.ui.editor

import fleet.common.document.DocumentEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to LegacyDocumentMarkupEntity::document
internal object EditorEntityViewCollectMarkupAndGutterWidgetsClosure : MutablePropertyReference1Impl(
  LegacyDocumentMarkupEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0) {

  /**
   * Any receiver that is not a LegacyDocumentMarkupEntity throws ClassCastException, as does set
   * with a value that is not a DocumentEntity.
   */
  override fun get(receiver: Any?): Any? = (receiver as LegacyDocumentMarkupEntity).document

  override fun set(receiver: Any?, value: Any?) {
    (receiver as LegacyDocumentMarkupEntity).document = value as DocumentEntity
  }
}
