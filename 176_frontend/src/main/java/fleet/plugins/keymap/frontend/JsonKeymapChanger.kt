/*
 * Edits a JSON keymap document in place. Each public suspend method hands a callback to
 * keymapArrayContextChange, which runs one change transaction: it parses the current text, finds
 * the top-level object and its "keymap" property, and passes that property's array node to the
 * callback. Callbacks build Operations from node offsets and the current char count, then apply
 * them through mutate on the same ChangeScope. After the transaction the document is saved
 * whenever it has a file entity. Replacements and removals that find no matching entry fall back
 * to appending a binding chain after the last array entry.
 */
package fleet.plugins.keymap.frontend

import andel.operation.Operation
import andel.text.charSequence

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.api.OpenMode
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.frontend.document.mutate
import fleet.frontend.document.plainSaveFile
import fleet.kernel.change
import fleet.lang.intellij.common.IntellijMarkersAST
import fleet.language.json.parser.jsonParser
import fleet.plugins.keymap.frontend.notification.createKeymapNotification
import fleet.plugins.keymap.frontend.notification.KeymapNotificationType
import fleet.util.CancellationToken
import fleet.util.logging.KLogger

import elnovia.model.Trigger
import elnovia.ui.events.Chord

/**
 * All state lives in documentEntity; every call re-reads and re-parses its current text, so no
 * syntax node outlives one transaction.
 */
class JsonKeymapChanger(internal val documentEntity: DocumentEntity) {

    companion object {
        /**
         * One logger shared by all instances, created on first use.
         */
        val log: KLogger by lazy(JsonKeymapChangerCompanionLogClosure2)
    }

    /**
     * Writes only when every character is whitespace, which includes empty text. Otherwise it logs
     * and raises an error notification and leaves the text as is.
     */
    private fun addToEmptyFile(changeScope: ChangeScope, bindingChain: BindingChain) {
        if (documentEntity.text.view().charSequence().all { it.isWhitespace() }) {
            // Replaces the whole text from offset 0, passing the existing text and current length,
            // so the new object with a single keymap array holding the chain becomes the entire
            // document.
            documentEntity.mutate(changeScope) {
                it.edit(
                    Operation.replaceAt(
                        0L,
                        documentEntity.text.view().charSequence().toString(),
                        "{\n  ${"keymap".quote()}: [${bindingChain.toJson(true, true)}]\n}",
                        documentEntity.text.charCount
                    )
                )
            }
        } else {
            log.warn { "Keymap file is an incorrect JSON object" }
            changeScope.createKeymapNotification(
                title = "Keymap error",
                message = "Keymap file content should be a correct json object. It should be fixed manually.",
                type = KeymapNotificationType.ERROR
            )
        }
    }

    /**
     * addIfNeeded is used only when no top-level object exists. The add, replace and remove calls
     * pass a chain, so an all-whitespace file gets a fresh keymap. The restore calls pass null, so
     * nothing is written in that case.
     */
    private suspend fun keymapArrayContextChange(
        addIfNeeded: BindingChain?,
        fn: (ChangeScope, SyntaxNode) -> Unit
    ) {
        change {
            // The entity can be deleted between the call and the transaction, so nothing is parsed
            // or edited once it is gone.
            if (!documentEntity.exists()) {
                log.info { "keymap change wasn't applied because documentEntity is no longer exists" }
                return@change
            }
            // Parsed without cancellation so the transaction always works on a complete tree of
            // the text as it is now.
            val root = ((jsonParser.parse(
                documentEntity.text,
                cancellationToken = CancellationToken.NonCancellable
            )) as IntellijMarkersAST).root()
            val mainObject = root.findFirstChild(JsonKeymapChangerKeymapArrayContextChangeMainObjectClosure2x1)
            if (mainObject == null || mainObject.type != JsonElementTypes.OBJECT) {
                addIfNeeded?.let { addToEmptyFile(this, it) }
                return@change
            }
            // A property matches when its first child's text equals the quoted key and it has a
            // last child. With duplicate keys, only the first match is edited.
            val keymapProperty =
                mainObject.children().filter(JsonKeymapChangerKeymapArrayContextChangePropertiesClosure2x1).find { property ->
                    val propertyKey = property.firstChild()
                    val propertyValue = property.lastChild()
                    propertyKey?.text.toString() == "keymap".quote() && propertyValue != null
                }
            if (keymapProperty == null) {
                log.warn { "Keymap file does not contain ${"keymap".quote()} property" }
                createKeymapNotification(
                    title = "Keymap error",
                    message = "Keymap file main object should contain ${"keymap".quote()} property. It should be fixed manually.",
                    type = KeymapNotificationType.ERROR
                )
                return@change
            }

            // A keymap value that is absent or not an array ends the transaction without a
            // notification.
            val array = keymapProperty.lastChild() ?: return@change
            if (array.type != JsonElementTypes.ARRAY) return@change

            fn(this, array)
        }
        // Runs after the transaction even when it returned early, so the file is saved unless the
        // entity has no file entity.
        val documentFile = documentEntity.documentFileEntity ?: return
        documentEntity.plainSaveFile(documentFile, OpenMode.Create, true)
    }

    /**
     * Always appends; it never checks whether an equal binding already exists.
     */
    suspend fun addBinding(chord: Chord, trigger: Trigger) {
        val bindingChain = BindingObject.withDefaults(chord, trigger).toChain()
        keymapArrayContextChange(bindingChain) { changeScope, array ->
            addAfterLast(changeScope, array, bindingChain)
        }
    }


    /**
     * Equal chords return before any transaction, so nothing is edited or saved.
     */
    suspend fun replaceBinding(oldChord: Chord, newChord: Chord, trigger: Trigger) {
        if (oldChord == newChord) return

        // The fallback chain holds two entries: one made from the old chord with the extra true
        // flag, then one for the new chord.
        val bindingChain = BindingChain(
            BindingObject.withDefaults(oldChord, trigger, true),
            BindingObject.withDefaults(newChord, trigger)
        )

        keymapArrayContextChange(bindingChain) { changeScope, array ->
            if (!tryToReplaceKeymapChange(changeScope, array, trigger, oldChord, newChord)) {
                addAfterLast(changeScope, array, bindingChain)
            }
        }
    }

    /**
     * Scans the array's object entries in order and rewrites only the key value of the first entry
     * whose trigger equals trigger.ident and whose key compareKey-matches oldChord. Entries that
     * fail to parse, lack a value node, or yield no operation are skipped and the scan continues.
     * Returns true after the single edit and false when nothing matched.
     */
    private fun tryToReplaceKeymapChange(
        changeScope: ChangeScope,
        arrayElement: SyntaxNode,
        trigger: Trigger,
        oldChord: Chord,
        newChord: Chord
    ): Boolean {
        arrayElement.children().filter(JsonKeymapChangerTryToReplaceKeymapChangeObjectsClosure)
            .forEach { obj ->
                val binding = BindingObject.fromJsonObject(obj) ?: return@forEach
                if (binding.triggerProperty.value == trigger.ident && binding.keyProperty.value.compareKey(
                        oldChord
                    )
                ) {
                    val offsetValue = binding.keyProperty.valueNode ?: return@forEach
                    val replaceOperation = offsetValue.toReplaceOperation(
                        documentEntity,
                        newValue = newChord.toKeymapRepresentation().quote()
                    ) ?: return@forEach
                    documentEntity.mutate(changeScope, JsonKeymapChangerTryToReplaceKeymapChangeClosure1x1(replaceOperation))
                    return true
                }
            }
        return false
    }

    suspend fun removeBinding(oldChord: Chord, trigger: Trigger) {
        val bindingChain = BindingChain(
            BindingObject.withDefaults(oldChord, trigger, true)
        )

        keymapArrayContextChange(bindingChain) { changeScope, array ->
            if (!tryToRemoveKeymapChange(changeScope, array, trigger, oldChord)) {
                addAfterLast(changeScope, array, bindingChain)
            }
        }
    }

    /**
     * Every node chosen by the flatMapIndexed step becomes a delete operation computed against the
     * same, still-unedited text.
     */
    private fun tryToRemoveKeymapChange(
        changeScope: ChangeScope,
        arrayElement: SyntaxNode,
        trigger: Trigger,
        oldChord: Chord
    ): Boolean {
        val toRemove = arrayElement
            .children()
            .filter(JsonKeymapChangerTryToRemoveKeymapChangeObjectsClosure)
            .flatMapIndexed(JsonKeymapChangerTryToRemoveKeymapChangeSequenceToDeleteClosure(trigger, oldChord, this))
            .toList()
            .map { node -> node.toDeleteOperation(documentEntity) }

        // mutate is called even when the list is empty.
        documentEntity.mutate(changeScope, JsonKeymapChangerTryToRemoveKeymapChangeClosure(toRemove))

        // True only if at least one node was queued for deletion; false makes removeBinding append
        // its chain instead.
        return toRemove.isNotEmpty()
    }

    /**
     * Deletes the nodes that the flatMapIndexed step picks for this trigger. No chain is ever
     * appended.
     */
    suspend fun restoreBindingForTrigger(trigger: Trigger) {
        keymapArrayContextChange(addIfNeeded = null) { changeScope, array ->
            val toRemove = array.children().filter(JsonKeymapChangerRestoreBindingForTriggerObjectsClosure2x1)
                .flatMapIndexed(JsonKeymapChangerRestoreBindingForTriggerOperationsClosure2x1(trigger, this)).toList().map {
                    it.toDeleteOperation(documentEntity)
                }
            documentEntity.mutate(changeScope, JsonKeymapChangerRestoreBindingForTriggerClosure2x1(toRemove))
        }
    }


    /**
     * Deletes the nodes that the flatMapIndexed step picks across the whole array. As with the
     * per-trigger restore, a missing top-level object leaves the file untouched.
     */
    suspend fun restoreAllBindings() {
        keymapArrayContextChange(addIfNeeded = null) { changeScope, array ->
            val toRemove = array.children().filter(JsonKeymapChangerRestoreAllBindingsObjectsClosure2x1)
                .flatMapIndexed(JsonKeymapChangerRestoreAllBindingsOperationsClosure2x1(this)).toList().map {
                    it.toDeleteOperation(documentEntity)
                }
            documentEntity.mutate(changeScope, JsonKeymapChangerRestoreAllBindingsClosure2x1(toRemove))
        }
    }

    // Right siblings from this node while they qualify; only this node when that run holds no comma.
    internal fun SyntaxNode.sequenceToCommaAfter(): Sequence<SyntaxNode> {
        // The result always starts with this node: either the kept run begins with it, or the
        // fallback is sequenceOf(this). The run is lazy and is generated again when the caller
        // consumes it after the comma check.
        return generateSequence(this, JsonKeymapChangerSequenceToCommaAfterRightSiblingsClosure)
            .takeWhile(JsonKeymapChangerSequenceToCommaAfterSequenceClosure(this))
            .let { sequence ->
                if (sequence.find { it.type == JsonElementTypes.COMMA } != null) {
                    sequence
                } else {
                    sequenceOf(this)
                }
            }
    }

    /** [sequenceToCommaAfter] of [node], called with the node as the argument. */
    @JvmName("sequenceToCommaAfterOf")
    internal fun sequenceToCommaAfter(node: SyntaxNode): Sequence<SyntaxNode> = node.sequenceToCommaAfter()

    /** [sequenceToCommaBefore] of [node], called with the node as the argument. */
    @JvmName("sequenceToCommaBeforeOf")
    internal fun sequenceToCommaBefore(node: SyntaxNode): Sequence<SyntaxNode> = node.sequenceToCommaBefore()

    // Left siblings from this node while they qualify; only this node when that run holds no comma.
    internal fun SyntaxNode.sequenceToCommaBefore(): Sequence<SyntaxNode> =
        generateSequence(this, JsonKeymapChangerSequenceToCommaBeforeLeftSiblingsClosure)
            .takeWhile(JsonKeymapChangerSequenceToCommaBeforeSequenceClosure(this))
            .let { sequence ->
                if (sequence.find { it.type == JsonElementTypes.COMMA } != null) {
                    sequence
                } else {
                    sequenceOf(this)
                }
            }

    /**
     * The deletion starts at the node's start offset and covers exactly its text; length is the
     * document's current char count, not the span.
     */
    @Suppress("CharArrayToString")
    private fun SyntaxNode.toDeleteOperation(
        documentEntity: DocumentEntity
    ): Operation =
        Operation.deleteAt(
            offset = startOffset,
            text = text.toString(), length = documentEntity.text.charCount
        )

    /**
     * Swaps the node's current text for newValue at its start offset, converted to Long as
     * replaceAt expects.
     */
    @Suppress("CharArrayToString")
    private fun SyntaxNode.toReplaceOperation(
        documentEntity: DocumentEntity,
        newValue: String
    ): Operation =
        Operation.replaceAt(
            startOffset.toLong(), text.toString(),
            newValue, documentEntity.text.charCount
        )

    /**
     * Inserts the chain as the last entry of the array node, matching the style of the current
     * last object when it parses.
     */
    private fun addAfterLast(changeScope: ChangeScope, arrayElement: SyntaxNode, bindingChain: BindingChain) {
        val children = arrayElement.children()
        val objectNodes = children.filter(JsonKeymapChangerAddAfterLastObjectsClosure)

        // Handles an array with no object entries. It acts only when the children start with
        // L_BRACKET and end with R_BRACKET, and it also returns when there are no children at all.
        if (objectNodes.count() == 0) {
            val first = children.firstOrNull() ?: return
            val last = children.lastOrNull() ?: return
            if (first.type == JsonElementTypes.L_BRACKET && last.type == JsonElementTypes.R_BRACKET) {
                val inBetween = children.filter(JsonKeymapChangerAddAfterLastContentClosure(first, last))
                // More than one in-between node means unknown content, so nothing is inserted.
                if (inBetween.count() > 1) return
                inBetween.firstOrNull()?.let {
                    // A single in-between node gets its own mutate before the chain is written;
                    // with none, only the second mutate runs.
                    documentEntity.mutate(changeScope, JsonKeymapChangerAddAfterLastClosure1x1(it, this))
                }
                documentEntity.mutate(changeScope, JsonKeymapChangerAddAfterLastClosure2(first, bindingChain, this))
            }
            return
        }
        val lastObject = objectNodes.last()
        // lastWhitespace may be null when no whitespace sibling is found; it is passed on as is.
        val lastWhitespace = lastObject.siblings(false, true)
            .firstOrNull { it.type == TokenType.WHITE_SPACE }
        val currentObject = BindingObject.fromJsonObject(lastObject)
        // An unparsable last object keeps the chain's own style. Otherwise the style is copied,
        // with indentation "" for a single-line object and "\n    " for a multi-line one.
        val preparedBindingChain = when (currentObject) {
            null -> bindingChain
            else -> bindingChain.copyStyleFromObject(
                currentObject,
                if (currentObject.isSingleLineCase) "" else "\n    "
            )
        }

        documentEntity.mutate(
            changeScope,
            JsonKeymapChangerAddAfterLastClosure3(lastObject, lastWhitespace, preparedBindingChain, this)
        )
    }

}
