package andel.editor

import fleet.util.openmap.Key

/** The domain of the open map of facts kept about a document (language, indenter, brace matcher, …). */
interface DocumentMeta

/** A key of a document's meta map, giving a [T]. */
interface DocumentMetaKey<T> : Key<T, DocumentMeta>

/** The domain of the open map of facts kept about the carets of an editor. */
interface MultiCaretMeta

/** A key of a caret meta map, giving a [T]. */
interface CaretMetaKey<T> : Key<T, MultiCaretMeta>

/** The same as [andel.EditLog]. */
typealias EditLog = andel.EditLog
