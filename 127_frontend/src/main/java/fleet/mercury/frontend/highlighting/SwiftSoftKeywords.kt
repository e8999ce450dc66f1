/*
 * Lists the Swift words that count as keywords only in certain syntax positions, and maps each
 * parser element type from SwiftParserTypes to the words allowed as keywords inside it. The
 * constants hold the exact token texts, and keywordsForContext groups them by element type. A word
 * can appear under several element types. For example, AWAIT is listed for both AWAIT_EXPRESSION
 * and FOR_IN_STATEMENT, and PREFIX and POSTFIX are listed for both DECLARATION_SPECIFIER and
 * OPERATOR_KIND.
 */
package fleet.mercury.frontend.highlighting

import fleet.com.jetbrains.swift.SwiftParserTypes.*

internal object SwiftSoftKeywords {
  const val ACTOR = "actor"
  const val UNOWNED = "unowned"
  const val WEAK = "weak"
  const val OPEN = "open"
  const val MACRO = "macro"
  const val FINAL = "final"
  const val MUTATING = "mutating"
  const val NONMUTATING = "nonmutating"
  const val DYNAMIC = "dynamic"
  const val CONVENIENCE = "convenience"
  const val INDIRECT = "indirect"
  const val OPTIONAL = "optional"
  const val REQUIRED = "required"
  // Capitalised because it names the metatype members, as in T.Type or P.Protocol, which are
  // listed under META_TYPE_ELEMENT.
  const val PROTOCOL = "Protocol"
  const val TYPE = "Type"
  const val OVERRIDE = "override"
  const val LAZY = "lazy"
  const val SET = "set"
  const val UNSAFE = "unsafe"
  const val SAFE = "safe"
  const val GET = "get"
  const val PREFIX = "prefix"
  const val INFIX = "infix"
  const val POSTFIX = "postfix"
  const val ASYNC = "async"
  const val AWAIT = "await"
  const val SELECTOR = "selector"
  const val GETTER = "getter"
  const val SETTER = "setter"
  // Not a word but the sign that opens the #selector, #keyPath, #colorLiteral, #fileLiteral,
  // #imageLiteral, #dsohandle and #available forms, so each of those contexts lists it next to its
  // word.
  const val POUND = "#"
  const val KEY_PATH = "keyPath"
  // The Kotlin escape makes this a single backslash character, the one that starts a key path
  // expression.
  const val KEY_PATH_SLASH = "\\"
  const val ASSIGNMENT = "assignment"
  const val ASSOCIATIVITY = "associativity"
  const val LEFT = "left"
  const val RIGHT = "right"
  const val NONE = "none"
  const val LOWER_THAN = "lowerThan"
  const val HIGHER_THAN = "higherThan"
  const val COLOR_LITERAL = "colorLiteral"
  const val RED = "red"
  const val GREEN = "green"
  const val BLUE = "blue"
  const val ALPHA = "alpha"

  const val FILE_LITERAL = "fileLiteral"
  const val RESOURCE_NAME = "resourceName"
  const val IMAGE_LITERAL = "imageLiteral"
  const val DSOHANDLE = "dsohandle"
  const val AVAILABLE = "available"
  const val UNAVAILABLE = "unavailable"

  const val CONSUME = "consume"
  const val CONSUMING = "consuming"
  const val BORROWING = "borrowing"

  const val COPY = "copy"
  // Pairs with COPYABLE under SUPPRESSED_TYPE_ELEMENT, which covers the two tokens of a suppressed
  // conformance such as ~Copyable.
  const val NON = "~"
  const val COPYABLE = "Copyable"
  const val EACH = "each"
  const val PACKAGE = "package"
  const val DISCARD = "discard"

  const val NONISOLATED = "nonisolated"
  const val SENDING = "sending"

  // Each element type key appears once, so no entry is overwritten. A get for an element type that
  // is not listed returns null rather than an empty list.
  val keywordsForContext = mapOf(
    ACTOR_DECLARATION to listOf(ACTOR),
    MACRO_DECLARATION to listOf(MACRO),
    DECLARATION_SPECIFIER to listOf(
      UNOWNED,
      OPEN,
      FINAL,
      MUTATING,
      NONMUTATING,
      OVERRIDE,
      LAZY,
      WEAK,
      DYNAMIC,
      CONVENIENCE,
      INDIRECT,
      OPTIONAL,
      REQUIRED,
      PREFIX,
      POSTFIX,
      BORROWING,
      CONSUMING,
      PACKAGE,
      ASYNC,
      NONISOLATED
    ),
    DECLARATION_SPECIFIER_PARAMETER to listOf(
      SET,
      UNSAFE,
      SAFE
    ),
    GETTER_CLAUSE to listOf(GET),
    OPERATOR_KIND to listOf(PREFIX, INFIX, POSTFIX),
    ASYNC_THROWS_CLAUSE to listOf(ASYNC),
    AWAIT_EXPRESSION to listOf(AWAIT),
    FOR_IN_STATEMENT to listOf(AWAIT),
    SELECTOR_EXPRESSION to listOf(SELECTOR, GETTER, SETTER),
    KEY_PATH_STRING_EXPRESSION to listOf(POUND, KEY_PATH),
    KEY_PATH_EXPRESSION to listOf(KEY_PATH_SLASH),
    PRECEDENCE_GROUP_ASSIGNMENT to listOf(ASSIGNMENT),
    PRECEDENCE_GROUP_ASSOCIATIVITY to listOf(ASSOCIATIVITY, LEFT, RIGHT, NONE),
    PRECEDENCE_GROUP_RELATION to listOf(LOWER_THAN, HIGHER_THAN),
    COLOR_LITERAL_EXPRESSION to listOf(POUND, COLOR_LITERAL, RED, GREEN, BLUE, ALPHA),
    FILE_LITERAL_EXPRESSION to listOf(POUND, FILE_LITERAL, RESOURCE_NAME),
    IMAGE_LITERAL_EXPRESSION to listOf(POUND, IMAGE_LITERAL, RESOURCE_NAME),
    DSOHANDLE_LITERAL_EXPRESSION to listOf(POUND, DSOHANDLE),
    AVAILABILITY_CONDITION to listOf(POUND, AVAILABLE, UNAVAILABLE),
    META_TYPE_ELEMENT to listOf(PROTOCOL, TYPE),
    CONSUME_EXPRESSION to listOf(CONSUME),
    CONSUMING_TYPE_ELEMENT to listOf(CONSUMING),
    BORROWING_TYPE_ELEMENT to listOf(BORROWING),
    COPY_EXPRESSION to listOf(COPY),
    SUPPRESSED_TYPE_ELEMENT to listOf(NON,COPYABLE),
    GENERIC_PARAMETER to listOf(EACH),
    PACK_ELEMENT_TYPE_ELEMENT to listOf(EACH),
    PACK_ELEMENT_EXPRESSION to listOf(EACH),
    DISCARD_STATEMENT to listOf(DISCARD),
    SENDING_TYPE_ELEMENT to listOf(SENDING)
  )
}
