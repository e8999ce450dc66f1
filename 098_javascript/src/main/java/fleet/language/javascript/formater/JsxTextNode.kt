package fleet.language.javascript.formater

/**
 * The text between the tags of a JSX element, whose spaces are part of the text: a node, or the type of a node, that is
 * a [JsxTextNode] keeps its spacing when the code is formatted.
 */
interface JsxTextNode
