/*
 * Typed key for entries in a suggestion's contributor-bounded meta map.
 */
package fleet.frontend.code.inlineCompletion

import fleet.util.openmap.Key

interface InlineCompletionMetaKey<T> : Key<T, InlineCompletionContributor>
