/*
 * Turns the TextMate scope of a syntax node into editor text attribute keys. A node whose type is
 * TMElementType has its scope weighed against every selector string in tmScopeToTextAttributesKey.
 * The selectors with positive weight are converted to keys. Results are cached per selector inside
 * each highlighter instance, including a no-match result. The selector table is built lazily on
 * first access and shared by all instances.
 */
package fleet.plugins.textmate.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.components.editor.TextAttributesKey
import org.jetbrains.plugins.textmate.language.syntax.selector.TextMateSelectorWeigherImpl
import java.util.Optional
import fleet.compose.theme.keys.ThemeKeys
import elnovia.model.editorScheme

/**
 * Holds only the per-selector cache; the selector table is global, so separate instances recompute
 * the same matches independently.
 */
class TextMateHighlighter {
  /**
   * Values are wrapped in Optional because computeIfAbsent stores nothing when its function
   * returns null. An empty Optional records "no selector matched", so a scope without matches is
   * not weighed again on every call.
   */
  private val textAttrBySelector = mutableMapOf<TMSelector, Optional<List<String>>>()
  /**
   * Returns null for nodes whose type is not TMElementType and for scopes that no selector
   * matches. Otherwise it returns keys in table order, not by weight. Under TextMate prefix
   * matching, a scope such as keyword.control.kotlin matches both "keyword" and "keyword.control",
   * yielding two keys.
   */
  fun tmNodeHighlighter(node: SyntaxNode): List<TextAttributesKey>? {
    val lexerElement = ((node.type as? TMElementType)?.scope) ?: return null
    return textAttrBySelector.computeIfAbsent(TMSelector(lexerElement)) { Optional.ofNullable(applicable(it)) }.orNull()?.mapNotNull { tmScopeToTextAttributesKey[it] }
  }

  /**
   * Bridges the cached Optional back to a Kotlin nullable.
   */
  private fun <T> Optional<T>.orNull(): T? = orElse(null)

  /**
   * Runs only on a cache miss. It weighs every table selector against the scope, so each distinct
   * scope costs one pass over the whole table.
   */
  private fun applicable(scope: TMSelector): List<String>? {
    // A fresh weigher is made per miss; no weigher state carries between scopes.
    val myWeigher = TextMateSelectorWeigherImpl()
    // Selectors containing a space, like "source.css variable", are descendant selectors and match
    // only when both scopes appear in the scope chain. A zero weight means no match. An empty
    // result becomes null so the miss is cached and reported as null rather than an empty list.
    return tmScopeToTextAttributesKey.keys.map { it to myWeigher.weigh(it, scope.scope) }
      .filter { it.second.weigh > 0 }
      .map { it.first }
      .ifEmpty { null }
  }
}

/**
 * Maps TextMate selector strings to attribute keys. Values come from editorScheme and are read
 * once, when the table is first accessed. Many selectors share a key, and general selectors such
 * as "entity" coexist with specific ones such as "entity.name.class". A node can therefore receive
 * several keys at once. Entries built with TextAttributesKey(name) refer to keys by name, and the
 * markup diff entries copy the plain text key with a different text colour key.
 */
internal val tmScopeToTextAttributesKey: Map<String, TextAttributesKey> by lazy {
  // The map keeps insertion order, and that order decides the order of keys returned by
  // tmNodeHighlighter. Moving an entry changes which key comes first for a node matching several
  // selectors.
  mapOf(
    "scheme.text" to editorScheme.text,
    "scheme.selection" to editorScheme.selection,
    "scheme.selection.under.caret" to editorScheme.identifierUnderCaret,
    "scheme.text.composable" to editorScheme.composableText,

    "comment" to editorScheme.comment,

    "constant" to editorScheme.constant,
    "constant.numeric" to editorScheme.number,

    // numerics
    "meta.preprocessor.numeric" to editorScheme.number,
    "constant.sha.git-rebase" to editorScheme.number,
    "variable.other.enummember" to editorScheme.number,
    "keyword.operator.plus.exponent" to editorScheme.number,
    "keyword.operator.minus.exponent"  to editorScheme.number,
    "constant.boolean" to editorScheme.boolean,
    "constant.language" to editorScheme.predefinedConstant,
    "constant.character.escape" to editorScheme.stringEscape,
    "constant.regex" to editorScheme.regexp,

    // entities
    "entity" to editorScheme.identifier,
    "entity.name.class" to editorScheme.`class`,
    "entity.name" to editorScheme.typeName,
    "entity.name.name" to editorScheme.typeName,
    "entity.name.tag" to TextAttributesKey("tagName.html"),
    "entity.name.tag.css" to TextAttributesKey("selector.tag.css"),
    "entity.name.tag.less" to TextAttributesKey("selector.tag.css"),
    "entity.other.attribute-name" to TextAttributesKey("selector.css"),
    "entity.other.attribute-name.scss" to TextAttributesKey("selector.css"),
    "entity.other.attribute-name.class.css" to TextAttributesKey("selector.class.css"),
    "entity.other.attribute-name.class" to TextAttributesKey("selector.class.css"),
    "entity.other.attribute-name.id.css" to TextAttributesKey("selector.id.css"),
    "entity.other.attribute-name.parent-selector.css" to TextAttributesKey("selector.css"),
    "entity.other.attribute-name.parent.less" to TextAttributesKey("selector.css"),
    "entity.other.attribute-name.pseudo-class" to TextAttributesKey("selector.pseudo.css"),
    "entity.other.attribute-name.pseudo-element.css" to TextAttributesKey("selector.pseudo.css"),
    "entity.other.attribute-name.id" to TextAttributesKey("selector.id.css"),

    "support.type.vendored.property-name" to TextAttributesKey("propertyName.css"),
    "support.type.property-name" to TextAttributesKey("propertyName.css"),
    "source.css variable" to TextAttributesKey("identifier.variable.css", 20),
    "source.coffee.embedded" to TextAttributesKey("identifier.variable.css", 20),

    "entity.name.enum" to editorScheme.`enum`,
    "entity.name.field" to editorScheme.field,
    "entity.name.field.static" to editorScheme.staticField,
    "entity.name.function" to editorScheme.functionDeclaration,
    "entity.name.function.constructor" to editorScheme.functionDeclaration,
    "entity.name.interface" to editorScheme.`interface`,
    "entity.name.struct" to editorScheme.struct,
    "entity.name.type" to editorScheme.typeName,
    "entity.name.type.parameter" to editorScheme.typeParameter,
    "entity.named.argument" to editorScheme.namedArgument,

    "invalid" to editorScheme.invalid,

    // keywords
    "keyword" to editorScheme.keyword,
    "punctuation.definition.template-expression.begin" to editorScheme.keyword,
    "punctuation.definition.template-expression.end" to editorScheme.keyword,
    "punctuation.section.embedded" to editorScheme.keyword,

    "meta.preprocessor" to editorScheme.keyword,
    "entity.name.function.preprocessor" to editorScheme.keyword,
    "storage.modifier" to editorScheme.keyword,
    "keyword.operator.noexcept" to editorScheme.keyword,
    "meta.diff.header" to editorScheme.keyword,
    "keyword.operator" to editorScheme.punctuationOperator,
    "meta.embedded" to editorScheme.punctuationOperator,
    "source.groovy.embedded" to editorScheme.punctuationOperator,
    "string meta.image.inline.markdown" to editorScheme.punctuationOperator,
    "variable.legacy.builtin.python" to editorScheme.punctuationOperator,
    "storage.modifier.import.java" to editorScheme.punctuationOperator,
    "variable.language.wildcard.java" to editorScheme.punctuationOperator,
    "meta.template.expression" to editorScheme.punctuationOperator,
    "storage.modifier.package.java" to editorScheme.punctuationOperator,
    "keyword.operator.new" to editorScheme.keyword,
    "keyword.operator.expression" to editorScheme.keyword,
    "keyword.operator.cast" to editorScheme.keyword,
    "keyword.operator.sizeof" to editorScheme.keyword,
    "keyword.operator.alignof" to editorScheme.keyword,
    "keyword.operator.typeid" to editorScheme.keyword,
    "keyword.operator.alignas" to editorScheme.keyword,
    "keyword.operator.instanceof" to editorScheme.keyword,
    "keyword.operator.logical.python" to editorScheme.keyword,
    "keyword.operator.wordlike" to editorScheme.keyword,
    "keyword.operator.punctuation" to editorScheme.punctuationOperator,
    // keywords
    "keyword.control" to editorScheme.keyword,
    "keyword.other.import" to editorScheme.keyword,
    "keyword.other.unit" to editorScheme.number,

    // storages
    "storage" to editorScheme.typeName,
    "storage.type" to editorScheme.typeName,
    "storage.type.modifier" to editorScheme.typeModifier,
    "storage.type.annotation" to editorScheme.metadata,

    // strings
    "string" to editorScheme.string,
    "string.tag" to editorScheme.string,
    "string.value" to editorScheme.string,
    "meta.preprocessor.string" to editorScheme.string,
    "meta.embedded.assembly" to editorScheme.string,
    "meta.structure.dictionary.key.python" to editorScheme.string,
    "string.regexp" to editorScheme.regexp,
    "string.other.link" to editorScheme.keyword,
    "string.quoted.single" to editorScheme.string,

    "support.function" to editorScheme.functionCall,


    "deprecated" to editorScheme.deprecated,


    // punctuation
    "punctuation" to editorScheme.punctuation,
    "punctuation.definition" to editorScheme.keyword,
    "punctuation.definition.comment" to editorScheme.comment,
    "punctuation.definition.link.title" to editorScheme.link,
    "punctuation.definition.variable" to editorScheme.variable,
    "markup.inline.raw.string.markdown" to editorScheme.punctuation,
    "punctuation.definition.list.begin.markdown" to editorScheme.punctuation,
    "punctuation.section.embedded.begin.php" to editorScheme.punctuation,
    "punctuation.section.embedded.end.php" to editorScheme.punctuation,
    "punctuation.definition.tag" to editorScheme.punctuation,

    "variable" to editorScheme.variable,
    "variable.language" to editorScheme.`this`,
    "variable.readwrite" to editorScheme.mutableVariable,
    "variable.const" to editorScheme.variable,
    "variable.parameter" to editorScheme.parameter,
    "variable.function" to editorScheme.functionCall,
    "variable.function.suspend" to editorScheme.suspendFunctionCall,
    "variable.function.package" to editorScheme.packageFunctionCall,
    "variable.other.block" to editorScheme.otherIdentifier,
    "variable.other.constant" to editorScheme.otherIdentifier,
    "variable.other.readwrite.instance" to editorScheme.otherIdentifier,
    "variable.parameter.function" to editorScheme.parameter,

    // markdown
    "strong" to editorScheme.markupBold,
    "markup.bold" to editorScheme.markupBold,
    "markup.fenced_code.block" to editorScheme.markupCodeBlock,
    "header" to editorScheme.markupHeading,
    "markup.heading" to editorScheme.markupHeading,
    "markup.heading.setext" to editorScheme.markupHeading,
    "emphasis" to editorScheme.markupItalic,
    "markup.italic" to editorScheme.markupItalic,
    "markup.underline" to editorScheme.markupHref,
    "markup.quote" to editorScheme.string,
    "punctuation.definition.quote.begin.markdown" to editorScheme.string,
    "markup.inline.raw" to editorScheme.string,
    "markup.changed" to editorScheme.text.copy(textKey = ThemeKeys.gitDiffTextModified),
    "markup.deleted" to editorScheme.text.copy(textKey = ThemeKeys.gitDiffTextDeleted),
    "markup.inserted" to editorScheme.text.copy(textKey = ThemeKeys.gitDiffTextAdded),
    // terraform
    "meta.interpolation.hcl variable.other.member.hcl" to TextAttributesKey("identifier.field.terraform"),
    "meta.interpolation.hcl variable.other.readwrite.terraform" to TextAttributesKey("identifier.field.terraform"),
    "variable.declaration.hcl variable.other.readwrite.hcl" to TextAttributesKey("metadata.terraform"),
    "meta.mapping.key.hcl variable.other.readwrite.hcl" to TextAttributesKey("identifier.namedArgument.terraform"),
  )
}
