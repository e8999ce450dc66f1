// Stands in for the LESSCommentElementType class of the maker's LESS support.
package fleet.org.jetbrains.plugins.less

/** The type of LESS's own `//` line comment token. */
class LESSCommentElementType(debugName: String) : LESSTokenType(debugName)
