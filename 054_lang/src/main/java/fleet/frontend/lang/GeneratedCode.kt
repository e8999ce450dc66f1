package fleet.frontend.lang

/**
 * Marks the schema, registrar and impl classes written out for entity interfaces.
 */
annotation class GeneratedCode
