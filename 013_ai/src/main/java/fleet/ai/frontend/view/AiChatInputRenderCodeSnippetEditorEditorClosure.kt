/*
 * Exposes EditorEntity's mutable document property as a property reference whose get and set cast
 * their untyped arguments. A receiver that is not an EditorEntity, or a value that is not a
 * DocumentEntity, throws ClassCastException.
 */
package fleet.ai.frontend.view

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AiChatInputRenderCodeSnippetEditorEditorClosure : MutablePropertyReference1Impl(
    EditorEntity::class.java, "document", "getDocument()Lfleet/common/document/DocumentEntity;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as EditorEntity).document

    override fun set(receiver: Any?, value: Any?) {
        (receiver as EditorEntity).document = value as DocumentEntity
    }
}
