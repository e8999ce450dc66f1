/*
 * Provides reflective read and write access to XmlTagHighlighter.editor through the standard
 * Kotlin property-reference base class.
 */
package fleet.language.xml

import fleet.common.document.EditorEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to XmlTagHighlighter.editor
internal object XmlTagHighlighterWatchEditorWithTagsClosure2x2x2x1 : MutablePropertyReference1Impl(
  XmlTagHighlighter::class.java, "editor", "getEditor()Lfleet/common/document/EditorEntity;", 0
) {
  /**
   * A receiver that isn't an XmlTagHighlighter fails the cast with an exception.
   */
  override fun get(receiver: Any?): Any? = (receiver as XmlTagHighlighter).editor

  /**
   * The value is cast to a non-null EditorEntity, so null or a value of another type throws.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XmlTagHighlighter).editor = value as EditorEntity
  }
}
