/*
 * Collects schema items through a DSL, appending one entry per call to a private list in call
 * order. Tag calls run their block on a nested builder and keep its list as that tag's children,
 * which builds a tree.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.common.document.EditorEntity
import fleet.protocol.code.completion.CompletionItem

class XmlSchemeBuilder {
    private val myItems = mutableListOf<XmlSchemeItem>()

    private fun registrate(item: XmlSchemeItem): Boolean {
        return myItems.add(item)
    }
    /**
     * This is the same list object as myItems, not a copy, so later registrations show up here.
     */
    val items: List<XmlSchemeItem> = myItems

    fun XmlSchemeBuilder.attribute(name: String, required: Boolean = false, handler: (suspend (EditorEntity, CompletionSelection) -> XmlCompletionResult)? = null, defaultValue: String? = null, values: List<String>? = null, fixedValue: String? = null): Boolean {
        // values wins over fixedValue. A lone fixedValue such as "4.0" becomes the single option
        // ["4.0"] and is also the default unless defaultValue is given.
        val options = (values ?: fixedValue?.let { listOf(it) })?.map { XmlValueOption(name = it) }
        return myItems.add(XmlSchemeAttribute(name = name, required = required, smartHandle = handler, defaultValue = defaultValue ?: fixedValue, values = options))
    }

    fun XmlSchemeBuilder.attributeOrTag(name: String, required: Boolean = false): Boolean {
        // Registers only an XmlSchemeAttribute carrying the name and required flag, with no
        // handler.
        return myItems.add(XmlSchemeAttribute(name = name, required = required, smartHandle = null))
    }

    val required: Boolean = true

    var optional: Boolean = false
        private set

    fun XmlSchemeBuilder.tag(name: String, required: Boolean = false, type: TagType = TagType.Regular, handler: ((CompletionSelection, XmlSchemeTag) -> CompletionItem)? = null, items: XmlSchemeBuilder.() -> Unit = {}) {
        // A fresh builder collects the children, and its list becomes this tag's children.
        val builder = XmlSchemeBuilder()
        items(builder)
        registrate(XmlSchemeTag(name = name, required = required, type = type, smartHandle = handler, children = builder.myItems))
    }

    /**
     * A tag whose content is described by [body], run on the tag's own builder.
     */
    fun XmlSchemeBuilder.tag(name: String, body: (XmlSchemeBuilder) -> Unit) {
        // The plain function type converts to the receiver lambda, and the other arguments keep
        // their defaults.
        tag(name, items = body)
    }

    fun XmlSchemeBuilder.tagBodyCompletion(handler: suspend (EditorEntity, CompletionSelection) -> XmlCompletionResult) {
        registrate(XmlTagBodyCustomCompletion(handler))
    }

    fun XmlSchemeBuilder.data(handler: suspend (EditorEntity, CompletionSelection) -> XmlCompletionResult) {
        // With an empty option list, suggestions can come only from the handler.
        registrate(XmlSchemeData(possibleValues = emptyList(), handler = handler))
    }

    fun XmlSchemeBuilder.data(vararg values: String) {
        // For data("true", "false") this yields two options and no handler.
        val options = values.map { XmlValueOption(name = it) }.toList()
        registrate(XmlSchemeData(possibleValues = options, handler = null))
    }

    // Reading this property registers a data item without predefined values
    val data: Unit
        get() = data()

    // Reading this property registers a data item with the values "true" and "false"
    val booleanData: Unit
        get() = data("true", "false")
}
