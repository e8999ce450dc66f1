/*
 * Builds code-completion events for a JSON document from a schema. allAsFlow picks items by the
 * schema's concrete kind and merges them with macro completions, which are offered for String
 * value schemas in files that support macros. When the schema's data kind has completers, their
 * events replace the schema-derived items. Object and typed-object schemas become TextMate
 * snippets: the IndentingStringBuilder extensions walk properties recursively, writing `"key":
 * value` lines and recording a VariableInformation per tab stop while threading a running
 * placeholder index. Defaults come from the data kind's provider when a root node is known,
 * otherwise from the schema, and tab stops are then rotated so the first variable without a
 * default is visited first.
 */
package fleet.language.json

import fleet.api.FileAddress
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.codeinsight.StandardProtocolIcons
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.run.api.macro.MacroEvaluator
import fleet.frontend.run.api.macro.macroBinding
import fleet.frontend.run.api.macro.supportsMacros
import fleet.frontend.run.impl.macro.getMacroCompletionItems
import fleet.language.json.parser.jsonObjectKeys
import fleet.protocol.code.completion.AdditionalTextEdit
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.VariableInformation
import fleet.rpc.core.fasterIsSubclassOf
import fleet.schema.common.AnySchema
import fleet.schema.common.ArraySchema
import fleet.schema.common.EnumSchema
import fleet.schema.common.ExactValueSchema
import fleet.schema.common.NothingSchema
import fleet.schema.common.NullSchema
import fleet.schema.common.ObjectSchema
import fleet.schema.common.Schema
import fleet.schema.common.SchemaDataKindMetaKey
import fleet.schema.common.SchemaReference
import fleet.schema.common.TypedObjectSchema
import fleet.schema.common.ValueSchema
import fleet.schema.common.schema
import fleet.schema.frontend.KeyOf
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.PropertyOf
import fleet.schema.frontend.SchemaDefaultValueProvider
import fleet.schema.frontend.Selection
import fleet.schema.frontend.completers
import fleet.schema.frontend.defaultValueProvider
import fleet.util.IndentingStringBuilder
import fleet.util.UID
import fleet.util.buildStringWithIndentation
import fleet.util.logging.KLoggers
import fleet.util.serialization.DataSerializer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.serialization.serializerOrNull

/**
 * Used for warnings about types with no suggested values and for errors thrown by default-value
 * providers.
 */
private val logger = KLoggers.logger {}

/**
 * The one lookup string, the label and the inserted text are all textToBeInserted; the label
 * argument only becomes the type text, and startOffset is stored as prefixLength.
 */
@Suppress("SameParameterValue")
internal fun primitive(startOffset: Int, label: String, textToBeInserted: String): CompletionItem.Basic =
  CompletionItem.Basic(
    UID.random(),
    setOf(textToBeInserted),
    label = textToBeInserted,
    insertText = textToBeInserted,
    tailText = null,
    typeText = label,
    icon = StandardProtocolIcons.type,
    caseSensitive = false,
    tags = emptySet(),
    prefixLength = startOffset,
    priorityMajor = 0,
    priorityMinor = 0L)

/**
 * Renders snippetBlock with four-space indentation into snippet text and forwards to the private
 * overload, so these snippets never carry additional text edits.
 */
internal fun snippet(
  startOffset: Int,
  inlineDetails: String,
  icon: ProtocolIcon = StandardProtocolIcons.type,
  variables: List<VariableInformation> = emptyList(),
  snippetBlock: IndentingStringBuilder.Context.() -> Unit,
): CompletionItem.Snippet =
  snippet(
    startOffset = startOffset,
    inlineDetails = inlineDetails,
    icon = icon,
    textMateSnippet = buildStringWithIndentation("    ", snippetBlock = snippetBlock),
    variables = variables)

/**
 * inlineDetails serves as both the key and the only lookup string; both priorities are fixed at
 * zero.
 */
private fun snippet(
  startOffset: Int,
  inlineDetails: String,
  icon: ProtocolIcon = StandardProtocolIcons.type,
  textMateSnippet: String,
  variables: List<VariableInformation>,
  edits: List<AdditionalTextEdit> = emptyList(),
): CompletionItem.Snippet =
  CompletionItem.Snippet(
    description = null,
    key = inlineDetails,
    textMateSnippet = textMateSnippet,
    variables = variables,
    shortenLongNames = false,
    additionalTextEdits = edits,
    uid = UID.random(),
    prefixLength = startOffset,
    priorityMajor = 0,
    priorityMinor = 0L,
    icon = icon,
    lookupStrings = setOf(inlineDetails))

suspend fun Schema.allAsFlow(
  selection: Selection,
  description: NodeDescription?,
  fileAddress: FileAddress?,
): Flow<CompletionEvent> {
  // This is the length of the typed prefix, not a document offset; it becomes prefixLength on
  // every item built below.
  val startOffset = selection.prefix.length
  val enquoted = selection.enquoted
  // Takes the last object or array node among the ancestors of the description's parent; it is
  // null without a description or such an ancestor, and a null root turns off provider-based
  // defaults.
  val parentNode = description?.parent?.ancestors()?.lastOrNull {
    it.type == JsonElementTypes.OBJECT || it.type == JsonElementTypes.ARRAY
  }
  // Shared by all snippet builders and default-value lookups; typed-object cases copy it with
  // their own case schema as rootCompletionSchema.
  val context = SchemaCompletionContext(
    selection = selection,
    rootNode = parentNode,
    rootCompletionSchema = this,
    fileAddress = fileAddress)

  // Macro completion items are offered only for string values
  val macroCompletionFlow: Flow<CompletionEvent> = if (fileAddress != null) {
    if (fileAddress.supportsMacros) {
      // Only a ValueSchema whose type is String qualifies here; a SchemaReference is not unwrapped
      // for this check.
      val isSchemaValueString = (this as? ValueSchema<*>)?.type == String::class
      if (isSchemaValueString) {
        MacroEvaluator(fileAddress.macroBinding)
          .getMacroCompletionItems(selection)
      }
      else {
        emptyFlow()
      }
    }
    else {
      emptyFlow()
    }
  }
  else emptyFlow()

  // If the data kind supplies completers, their events replace every schema-derived item below and
  // only macro items are merged in.
  val kind = this.meta[SchemaDataKindMetaKey]
  val completers = kind?.completers
  if (!completers.isNullOrEmpty()) {
    return merge(macroCompletionFlow, completers.map { it.getCompletionEvents(selection, description, fileAddress) }.merge())
  }

  return merge(macroCompletionFlow, when (this) {
    is NothingSchema -> flow<CompletionEvent> { }

    is AnySchema -> ExampleOf.all(startOffset).asFlow()

    is ExactValueSchema<*> -> {
      // Variants already used as keys in the enclosing object are skipped when completing a key. A
      // variant a is inserted as "a" with quotes, or bare when the selection is already enquoted.
      val textToBeInserted = "\""
      val existedKeys = if (description is KeyOf) description.parent.jsonObjectKeys() else emptySet()
      this.variants
        .filterNot { it in existedKeys }
        .map { primitive(startOffset, "string", if (!enquoted) "$textToBeInserted$it$textToBeInserted" else "$it") }.asFlow()
    }

    is ValueSchema<*> -> {
      when (type) {
        Boolean::class -> {
          listOf(ExampleOf.trueLiteral(startOffset), ExampleOf.falseLiteral(startOffset)).asFlow()
        }

        // Each number type offers one zero literal in its own form: 0.0 for Double, 0 for Int.
        Double::class -> flow { emit(primitive(startOffset, "number", "0.0")) }
        Int::class -> flow { emit(primitive(startOffset, "number", "0")) }

        else -> {
          // Other value types get nothing inside existing quotes, otherwise an empty string
          // literal.
          if (enquoted) {
            flow<CompletionEvent> { }
          }
          else {
            flow { emit(primitive(startOffset, "string", "\"\"")) }
          }
        }
      }
    }

    is ArraySchema -> {
      listOf(ExampleOf.arrayLiteral(startOffset)).asFlow()
    }

    is ObjectSchema -> flow {
      // At a property position, each property becomes its own brace-less snippet keyed by the
      // property name; elsewhere the whole object is offered in braces.
      if (description is PropertyOf) {
        this@allAsFlow.properties.forEach { property ->
          emit(property.toTextMateSnippet(context).toCompletionItem(selection, property.key))
        }
      }
      else {
        // A non-null description adds a trailing comma after the closing brace.
        emit(this@allAsFlow.toTextMateSnippet(description != null, context).toCompletionItem(selection, "{}"))
      }
    }

    is TypedObjectSchema -> {
      if (description is PropertyOf) {
        // field is the parent's property node only if it has exactly one; with zero or several it
        // is null.
        val field = description.parent.children().singleOrNull { it.type == JsonElementTypes.PROPERTY }
        // True when the selection lies wholly inside that single property or when the parent has
        // no properties at all. With two properties field is null and none() is false, so only the
        // type key is offered.
        val isSingleEntryRoot =
          field?.let { selection.startOffset >= it.startOffset && selection.endOffset <= it.endOffset }
          ?: description.parent.children().none { it.type == JsonElementTypes.PROPERTY }
        if (isSingleEntryRoot) {
          // Cases are sorted by key. The type key is listed first and gets its default value
          // written in directly instead of a tab stop. The extra edit erases the whole parent
          // object, so the chosen case replaces it.
          this@allAsFlow.cases.toSortedMap().map { (key, objSchema) ->
            val ctx = context.copy(rootCompletionSchema = objSchema)

            val snippet = objSchema.toTextMateSnippet(false, ctx, this@allAsFlow.typeKey).let {
              it.toCompletionItem(selection, key) as CompletionItem.Snippet
            }

            snippet.copy(
              additionalTextEdits = listOf(AdditionalTextEdit(
                offsetFrom = description.parent.startOffset,
                offsetTo = description.parent.endOffset,
                newText = "")))
          }.asFlow()
        }
        else {
          // The object already holds other properties, so only a String-valued property named
          // after typeKey is offered.
          flowOf(ObjectSchema.Property(
            key = this.typeKey,
            schema = schema { valueSchema(String::class) }).toTextMateSnippet(context).toCompletionItem(selection, this.typeKey))
        }
      }
      else {
        // Outside a property position each case is a braced object, with a trailing comma when
        // description is non-null.
        this.cases.toSortedMap().map { (key, objSchema) ->
          val ctx = context.copy(rootCompletionSchema = objSchema)
          val snippet = objSchema.toTextMateSnippet(description != null, ctx, this@allAsFlow.typeKey).let {
            it.toCompletionItem(selection, key)
          }
          snippet
        }.asFlow()
      }
    }

    is SchemaReference -> inner.allAsFlow(selection, description, fileAddress)

    // NullSchema is matched by equality, not by type.
    NullSchema -> {
      listOf(ExampleOf.nullLiteral(startOffset)).asFlow()
    }

    else -> flow<CompletionEvent> { }
  })
}


/**
 * Rotates tab-stop indices before building, and typeKey becomes the item's key and lookup string.
 */
private fun Pair<String, List<VariableInformation>>.toCompletionItem(selection: Selection,
                                                                     typeKey: String): CompletionItem {
  return this.shiftIndicesToFirstEmptyVariable().buildSnippet(
    selection = selection,
    supportsTypeWithoutType = typeKey)
}

// Rotates the tab stops so that the first variable without a default value gets the first index
private fun Pair<String, List<VariableInformation>>.shiftIndicesToFirstEmptyVariable(): Pair<String, List<VariableInformation>> {
  // Unchanged output if every variable has a default.
  val variables = this.second
  val firstEmptyVariable = variables.firstOrNull {
    it.defaultValue.isBlank()
  } ?: return this

  // Assumes placeholder indices run contiguously from 1 to maxIndex.
  val maxIndex = variables.maxOf { it.placeholderIndex }

  val shiftedSnippetVariables = variables.map {
    // Example with maxIndex 3 and first empty variable at 2: the shift is 3-2+1=2, so 2→1, 3→2 and
    // 1→3, putting the empty variable first.
    it.copy(placeholderIndex = shiftIndexByOffset(it.placeholderIndex, maxIndex - firstEmptyVariable.placeholderIndex + 1, maxIndex))
  }
  // Text is rewritten in two passes with a temporary N marker. A single pass would rewrite the
  // same placeholder twice: ${1} becomes ${3}, and a later iteration would turn that ${3} into
  // ${2}.
  var shiftedText = this.first
  // place shifted indices to temp placeholders
  (1..maxIndex).forEach {
    val shiftedPlaceholder = shiftIndexByOffset(it, maxIndex - firstEmptyVariable.placeholderIndex + 1, maxIndex)
    // Including the closing brace in the pattern keeps ${1} from matching inside ${10}.
    shiftedText = shiftedText.replace("\${$it}", "\${N$shiftedPlaceholder}")
  }
  // drop the temp marker
  (1..maxIndex).forEach { placeholder ->
    shiftedText = shiftedText.replace("\${N$placeholder}", "\${$placeholder}")
  }

  return shiftedText to shiftedSnippetVariables
}

// Shifts a 1-based index, wrapping around within 1..maxIndex
private fun shiftIndexByOffset(oldIndex: Int, shift: Int, maxIndex: Int): Int =
  ((oldIndex + shift) % maxIndex).let { if (it == 0) maxIndex else it }

/**
 * For an enquoted selection, an extra edit deletes one character before and one after the
 * selection, which are the surrounding quotes.
 */
private fun Pair<String, List<VariableInformation>>.buildSnippet(selection: Selection, supportsTypeWithoutType: String) =
  this.first.let {
    snippet(startOffset = selection.prefix.length,
            inlineDetails = supportsTypeWithoutType,
            icon = StandardProtocolIcons.record,
            textMateSnippet = it,
            variables = this.second,
            edits = if (selection.enquoted)
              listOf(AdditionalTextEdit(selection.startOffset - 1L, selection.endOffset + 1L, ""))
            else
              emptyList())
  }

// Snippet of the whole object, wrapped in braces
private fun ObjectSchema.toTextMateSnippet(withComma: Boolean, context: SchemaCompletionContext, vararg skipTabStopForKey: String): Pair<String, List<VariableInformation>> {
  // Filled by the recursive builders as tab stops are created, and returned alongside the text.
  val variables = mutableListOf<VariableInformation>()
  // With withComma, the closing line reads }, instead of }.
  val additional = if (withComma) "," else ""
  val snippet = buildStringWithIndentation("    ") {
    block("{", "}$additional") {
      toTextMateSnippet(this@toTextMateSnippet, context, variables, skipTabStopForKey)
    }
  }
  return snippet to variables
}

// Snippet of a single property without enclosing braces
private fun ObjectSchema.Property.toTextMateSnippet(context: SchemaCompletionContext): Pair<String, List<VariableInformation>> {
  val variables = mutableListOf<VariableInformation>()
  // Built with no indentation, and trimEnd drops the newline left by appendLine.
  val snippet = buildStringWithIndentation("") { toTextMateSnippet(this@toTextMateSnippet, context, variables, emptyArray()) }.trimEnd().toString()
  return snippet to variables
}

/**
 * Keeps required properties plus optional ones whose provider reports a default. The stable sort
 * puts keys in skipTabStopForKey first, since false sorts before true. Only the last property
 * receives suffix, and the next unused placeholder index is returned.
 */
private fun IndentingStringBuilder.Context.toTextMateSnippet(schema: ObjectSchema,
                                                             context: SchemaCompletionContext,
                                                             vars: MutableList<VariableInformation>,
                                                             skipTabStopForKey: Array<out String>,
                                                             shift: Int = 1,
                                                             suffix: String = ""): Int {
  var shiftVal = shift
  val sorted = schema.properties.filter {
    !it.optional || providesDefaultValueForOptional(it.schema, context)
  }.sortedWith(compareBy { !skipTabStopForKey.contains(it.key) })
  sorted.forEachIndexed { ind, prop ->
    shiftVal = if (ind == sorted.lastIndex) {
      toTextMateSnippet(sorted.last(), context, vars, skipTabStopForKey, shiftVal, suffix)
    } else {
      toTextMateSnippet(prop, context, vars, skipTabStopForKey, shiftVal, "")
    }
  }
  return shiftVal
}

private fun IndentingStringBuilder.Context.toTextMateSnippet(property: ObjectSchema.Property,
                                                             context: SchemaCompletionContext,
                                                             vars: MutableList<VariableInformation>,
                                                             skipTabStopForKey: Array<out String>,
                                                             shift: Int = 1,
                                                             suffix: String = ""): Int {
  // A nested object becomes a block filled recursively. When it has no required properties, a lone
  // placeholder named after the key is added so the caret can still stop inside it.
  var shiftVal = shift
  val propSchema = property.schema
  if (propSchema is ObjectSchema) {
    val start = "\"${property.key}\": {"
    val end = "},$suffix"
    block(start, end) {
      shiftVal = toTextMateSnippet(propSchema, context, vars, skipTabStopForKey, shiftVal, "")
      if (propSchema.properties.isEmpty() || propSchema.properties.all { it.optional }) {
        appendLine("${'$'}{$shiftVal}")
        vars.addVar(shiftVal++, property.key)
      }
    }
  }
  else {
    // Other properties get a ${n} tab stop whose variable carries the default and any exact-value
    // suggestions. Skipped keys get the default text itself and no tab stop. Example: an Int
    // "port" with default 8080 at index 1 gives "port": ${1}, plus variable 1 with default "8080".
    val value = if (!skipTabStopForKey.contains(property.key)) {
      "${'$'}{${shiftVal}}".also {
        val defaultValue = propSchema.getDefaultValue(context)
        val values = (propSchema as? ExactValueSchema<*>)?.toValues() ?: emptyList()
        vars.addVar(shiftVal++, property.key, defaultValue, values)
      }
    }
    else {
      propSchema.getDefaultValue(context)
    }
    appendLine("\"${property.key}\": ${propSchema.wrap(value)},$suffix")

  }
  return shiftVal
}

/**
 * Variables are recorded with an empty expression and isTabstop false.
 */
private fun MutableList<VariableInformation>.addVar(ind: Int,
                                                    key: String,
                                                    defaultValue: String = "",
                                                    suggestedValues: List<String> = emptyList()) {
  add(VariableInformation(placeholderIndex = ind,
                          name = key,
                          defaultValue = defaultValue,
                          expression = "",
                          suggestedValues = suggestedValues,
                          isTabstop = false))
}

/**
 * The String, Int and Boolean type checks run before the enum check. Other types are logged and
 * get no suggestions.
 */
private fun ExactValueSchema<*>.toValues(): List<String> {
  return when {
    type == String::class -> variants.filterIsInstance<String>()
    type == Int::class -> variants.map { it.toString() }
    type == Boolean::class -> variants.map { it.toString() }
    this is EnumSchema<*> -> variants.map { it.toString() }
    else -> {
      if (logger.isWarnEnabled) {
        logger.warn("Can't provide suggested values for type $type")
      }
      emptyList()
    }
  }
}

/**
 * References are unwrapped first. A String or enum placeholder ${1} becomes "${1}" and an array
 * becomes [${1}]; other schemas are left bare.
 */
private fun Schema.wrap(placeholder: String): String {
  return when (this) {
    is SchemaReference -> inner.wrap(placeholder)
    is ValueSchema<*> -> when {
      this.type == String::class -> "\"$placeholder\""
      this is EnumSchema<*> -> "\"$placeholder\""
      else -> placeholder
    }
    is ArraySchema -> "[$placeholder]"
    else -> placeholder
  }
}

@Suppress("UNCHECKED_CAST")
private fun Schema.getDefaultValue(context: SchemaCompletionContext): String {
  return run {
    when (this) {
      is SchemaReference -> inner.getDefaultValue(context)
      is ArraySchema -> {
        var defDataList = computeProvidedDefaultValue<Iterable<*>>(this, context)
        if (defDataList == null) {
          defDataList = this.defaultValue.takeIf { it.isExists }?.value as Iterable<*>?
        }

        defDataList?.map {
          val defValSerializer = it?.let { entry -> serializerOrNull(entry.javaClass) }
          (defValSerializer as? DataSerializer<Any?, *>)?.toData(it)?.toString() ?: it.toString()
        }?.joinToString(", ") { this.valueSchema.wrap(it) } ?: ""
      }
      is ValueSchema<*> -> {
        var defVal = computeProvidedDefaultValue<Any>(this, context)
        if (defVal == null) {
          defVal = defaultValue.takeIf { it.isExists }?.value
        }

        val defValSerializer = defVal?.let { serializerOrNull(it.javaClass) }
        (defValSerializer as? DataSerializer<Any?, *>)?.toData(defVal)?.toString() ?: defVal?.toString() ?: ""
      }
      else -> ""
    }
  }
}

/**
 * Object schemas never count as providing a default. A data kind, a root node and a provider are
 * all required, and a provider exception is logged and treated as false.
 */
private fun providesDefaultValueForOptional(propSchema: Schema, context: SchemaCompletionContext): Boolean {
  if (propSchema is ObjectSchema) return false
  return propSchema.meta[SchemaDataKindMetaKey]?.let { dataKind ->
    if (context.rootNode != null) {
      val provider: SchemaDefaultValueProvider<*>? = dataKind.defaultValueProvider
      try {
        provider?.providesForOptional(context.rootNode,
                                      context.selection.startOffset,
                                      context.rootCompletionSchema,
                                      context.fileAddress) ?: false
      }
      catch (e: Throwable) {
        if (logger.isErrorEnabled) {
          logger.error(
            e,
            "Cannot check optional default value provider behavior" +
            " of '${provider!!::class.simpleName}' for schema with kind='${dataKind::class.simpleName}'")
        }
        false
      }
    }
    else {
      false
    }
  } ?: false
}

/**
 * Same gating as above, with errors logged and mapped to null. When T is an Iterable and the
 * provider returns a single String, it is wrapped in a one-element list before the cast.
 */
private inline fun <reified T : Any> computeProvidedDefaultValue(propertySchema: Schema, context: SchemaCompletionContext): T? {
  return propertySchema.meta[SchemaDataKindMetaKey]?.let { dataKind ->
    if (context.rootNode != null) {
      val provider: SchemaDefaultValueProvider<*>? = dataKind.defaultValueProvider
      try {
        @Suppress("UNCHECKED_CAST")
        provider?.defaultValue(context.rootNode, context.selection.startOffset, context.rootCompletionSchema, context.fileAddress)
          ?.let { (if (T::class.fasterIsSubclassOf(Iterable::class) && it is String) listOf(it) else it) as T }
      }
      catch (e: Throwable) {
        if (logger.isErrorEnabled) {
          logger.error(
            e,
            "Cannot run '${provider!!::class.simpleName}' default value provider " +
            "for schema with kind='${dataKind::class.simpleName}'")
        }
        null
      }
    }
    else {
      null
    }
  }
}
