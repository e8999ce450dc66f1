package fleet.language.rust

import fleet.frontend.code.completion.DefaultCompletionPopupSpecifics

/** Completion popup rules of Rust files: the default ones. */
internal object RustCompletionPopupSpecifics : DefaultCompletionPopupSpecifics()
