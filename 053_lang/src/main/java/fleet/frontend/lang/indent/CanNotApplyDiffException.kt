/*
 * Declares an exception type that carries no message, cause or extra fields.
 */
package fleet.frontend.lang.indent

class CanNotApplyDiffException : Exception()
