/*
 * Gives generic reflective code a mutable handle on DocumentMarkupEntity.document. The constructor
 * records the owner class, the property name and the getter signature, while get and set read or
 * assign the property directly.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.document.DocumentEntity
import fleet.frontend.document.DocumentMarkupEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// reference to DocumentMarkupEntity::document
internal object TerminalMarkupCommonTerminalMarkupProducersClosure3x1x2x1x1 : MutablePropertyReference1Impl(
  DocumentMarkupEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0
) {
  /**
   * Any receiver that is not a DocumentMarkupEntity makes this cast throw ClassCastException.
   */
  override fun get(receiver: Any?): Any? {
    return (receiver as DocumentMarkupEntity).document
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentMarkupEntity).document = value as DocumentEntity
  }
}
