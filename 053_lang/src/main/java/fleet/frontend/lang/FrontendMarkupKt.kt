/*
 * Declares a class with no members, state or behavior.
 */
package fleet.frontend.lang

class FrontendMarkupKt
