package fleet.plugins.misc.frontend.document

/**
 * A name is suggested when some suggester is registered and the document has no name yet or one
 * that a suggester gave.
 */
internal fun documentFilenameFilter(context: DocumentFilenameContext): Boolean =
  context.suggesters.isNotEmpty() && (context.name == null || context.name.suggester != null)
