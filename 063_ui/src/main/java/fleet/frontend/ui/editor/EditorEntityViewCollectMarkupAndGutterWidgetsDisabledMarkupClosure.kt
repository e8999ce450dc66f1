/*
 * Provides a mutable property reference to a DisabledMarkupIntervals' document. Get reads it
 * through a cast receiver, and set assigns it after casting both receiver and value.
 */
package fleet.frontend.ui.editor

import fleet.common.document.DocumentEntity
import fleet.frontend.document.DisabledMarkupIntervals
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EditorEntityViewCollectMarkupAndGutterWidgetsDisabledMarkupClosure : MutablePropertyReference1Impl(DisabledMarkupIntervals::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0) {

  override fun get(receiver: Any?): Any? {
    return (receiver as DisabledMarkupIntervals).document
  }

  /**
   * A receiver or value of another type fails the cast with ClassCastException.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as DisabledMarkupIntervals).document = (value as DocumentEntity)
  }
}
