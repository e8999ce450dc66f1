package fleet.frontend.code.snippets

import fleet.util.logging.KLogger

/** Logger of the snippet machinery. */
internal val snippetLogger: KLogger by lazy(SnippetsSnippetLoggerClosure2)
